// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk, libammsdk), which is not served.
package com.tencent.mm.sdk.modelmsg;

/**
 * A shared message: its media object, title, description and thumbnail bytes.
 */
public class WXMediaMessage {

    /**
     * The content of a message, such as a web page.
     */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
