// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk, libammsdk), which is not served.
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {

    public abstract int getType();
}
