// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk, libammsdk), which is not served.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The WeChat API the app uses: register, send a request, handle a callback intent.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
