/*
 * Carries one string from the code-check response; getVerify returns null until it is set.
 */
package com.renlalio.coach.bean;

/**
 * 短信验证码校验结果：一次性的校验值，供设置密码、更换手机号使用
 */
public class BeanVerifySMSCode {

    private String verify;

    public String getVerify() {
        return verify;
    }
}
