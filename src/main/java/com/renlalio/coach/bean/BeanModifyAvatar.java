/*
 * Carries a single string from the avatar-upload response, readable only through getAvatar.
 */
package com.renlalio.coach.bean;

/**
 * 上传头像后的头像地址
 */
public class BeanModifyAvatar {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
