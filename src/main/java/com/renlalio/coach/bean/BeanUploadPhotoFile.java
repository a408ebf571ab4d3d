/*
 * Carries a single int id from a photo upload; it reads 0 if never set.
 */
package com.renlalio.coach.bean;

/**
 * 上传图片后的图片id，提交认证资料时使用
 */
public class BeanUploadPhotoFile {

    private int id;

    public int getId() {
        return id;
    }
}
