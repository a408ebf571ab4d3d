/*
 * Wraps the share text in one nested object; only the nested ShareBean is Serializable, so it, not
 * this outer wrapper, is what can go into a Bundle.
 */
package com.renlalio.coach.bean;

import java.io.Serializable;

/**
 * 分享应用的文案
 */
public class BeanShareApp {

    private ShareBean share;

    public ShareBean getShare() {
        return share;
    }

    /**
     * 分享的标题、描述、链接和缩略图地址；放进 Bundle 传给分享对话框，所以可序列化.
     */
    public static class ShareBean implements Serializable {

        private String title;
        private String description;
        private String url;
        private String thumb;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
