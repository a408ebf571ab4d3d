// Stand-in for the maker's ad service: reads the cached ad from SharedPreferences (file "ad_cache").
package com.bbf.common.activity.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bbf.common.activity.BaseApplication;

/**
 * 缓存的广告: 图片的本地路径和点击打开的链接, 没有时为空字符串.
 */
public class AdCache {

    public static String getImagePath() {
        return prefs().getString("image_path", "");
    }

    public static String getLinkUrl() {
        return prefs().getString("link_url", "");
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("ad_cache", Context.MODE_PRIVATE);
    }
}
