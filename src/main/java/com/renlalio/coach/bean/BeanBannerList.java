/*
 * Read-only holder for the banner list; MainActivity shows each banner's image and title and opens
 * its link, with the title, in a browser screen.
 */
package com.renlalio.coach.bean;

import java.util.List;

/**
 * 首页轮播图列表
 */
public class BeanBannerList {

    private List<BeanBanner> list;

    public List<BeanBanner> getList() {
        return list;
    }

    /**
     * 一张轮播图：图片地址、标题和点击后打开的链接
     */
    public static class BeanBanner {

        private String image;
        private String title;
        private String url;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
