// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk, libammsdk), which is not served.
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page link as message content.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
