// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk, libammsdk), which is not served.
package com.tencent.mm.sdk.modelbase;

/**
 * A response WeChat hands back to the app: its type and error code.
 */
public abstract class BaseResp {

    /**
     * The error codes the app handles.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
