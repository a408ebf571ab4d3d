/*
 * Shows short toasts through the application instance, so it needs no Activity but only works
 * after BaseApplication.onCreate has set that instance.
 */
package com.bbf.common.util;

import android.widget.Toast;

import com.bbf.common.activity.BaseApplication;

/**
 * 短时间显示的Toast.
 */
public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(CharSequence text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
