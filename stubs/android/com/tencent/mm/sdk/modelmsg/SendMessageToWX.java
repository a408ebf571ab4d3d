// Stand-in for the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk, libammsdk), which is not served.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Sharing a message to a WeChat chat or to moments (type 2).
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /**
     * Share request: the message and the scene it goes to.
     */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }

    /**
     * Share response.
     */
    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 2;
        }
    }
}
