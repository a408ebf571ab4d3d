// Stand-in for the QQ SDK's Tencent (com.tencent.tauth, open_sdk), which is not served and has no QQ app to
// talk to here: it records and logs what it is asked to share.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * QQ share entry: shareToQQ keeps the params in {@link #lastShare} and logs them.
 * No QQ app answers, so the listener is never called.
 */
public class Tencent {

    private static final String TAG = "TencentStandIn";

    public Bundle lastShare;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context is only needed by the real SDK and is not kept.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        Log.i(TAG, "shareToQQ appId=" + appId + " title=" + params.getString("title")
                + " summary=" + params.getString("summary") + " targetUrl=" + params.getString("targetUrl")
                + " imageUrl=" + params.getString("imageUrl") + " appName=" + params.getString("appName"));
    }
}
