/*
 * Formats and parses dates in the default locale, creating a new SimpleDateFormat per call so no
 * formatter is shared between threads.
 */
package com.bbf.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化和解析.
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * @return 解析出的日期, 文本为空或格式不对时为null
     */
    public static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            // Text that does not match the pattern yields null, the same result as empty text.
            return null;
        }
    }
}
