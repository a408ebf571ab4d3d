/*
 * Wraps Glide loads into an ImageView; both URL overloads turn animation off, while the File
 * overload keeps Glide's default.
 */
package com.bbf.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 用Glide加载图片. 地址加载的图不做淡入：CircleImageView 只画淡入的第一帧（占位图）.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).dontAnimate().into(view);
    }

    /**
     * 地址为空时直接显示占位图.
     */
    public static void load(Context context, String url, ImageView view, int placeholder) {
        // An empty or null URL never reaches Glide; the placeholder is set directly.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholder);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).dontAnimate().into(view);
    }

    public static void load(Context context, File file, ImageView view) {
        Glide.with(context).load(file).into(view);
    }
}
