// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk, libammsdk), which is not served: only the
// sign-in response.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat sign-in.
 */
public final class SendAuth {

    private SendAuth() {
    }

    /**
     * Sign-in response (type 1) carrying the authorisation code.
     */
    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
