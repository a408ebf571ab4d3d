// Stand-in for the maker's ad service: reads the cached ad from SharedPreferences (file "ad_cache").
package com.bbf.common.activity.ad;

import android.content.Context;

import com.bbf.common.activity.BaseApplication;

/**
 * 广告服务: 当前缓存的广告地址, 没有广告时为空字符串.
 */
public class AdManager {

    public static String getAdUrl() {
        return BaseApplication.getInstance().getSharedPreferences("ad_cache", Context.MODE_PRIVATE)
                .getString("ad_url", "");
    }
}
