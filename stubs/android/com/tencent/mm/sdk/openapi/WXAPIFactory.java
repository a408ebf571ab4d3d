// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, libammsdk), which is not served: it hands
// out the local WXApiStandIn.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Creates the {@link IWXAPI}.
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * The context and checkSignature have no meaning without a WeChat app and are ignored.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(appId);
    }
}
