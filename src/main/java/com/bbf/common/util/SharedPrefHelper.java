/*
 * Wraps one private SharedPreferences file behind a static instance that init creates; getInstance
 * returns null until init has run, and each init call replaces the instance. Writes use apply, so
 * reads see them at once while the disk write happens in the background.
 */
package com.bbf.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储(一个SharedPreferences文件). 使用前先调用init.
 */
public class SharedPrefHelper {
    private static final String PREFS_NAME = "bbf_prefs";
    private static SharedPrefHelper instance;
    private final SharedPreferences prefs;

    private SharedPrefHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SharedPrefHelper(context);
    }

    public static SharedPrefHelper getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * @return 保存的值, 没有时为null
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * 清空全部数据
     */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
