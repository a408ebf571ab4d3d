/*
 * Checks user input against a fixed pattern.
 */
package com.bbf.common.util;

/**
 * 输入校验.
 */
public class TextValidator {

    /**
     * 用户名: 2到16个汉字或字母.
     */
    public static boolean isValidUsername(String name) {
        // The whole string must match: "张三" passes, "ab1" fails.
        return name != null && name.matches("[\\u4e00-\\u9fa5a-zA-Z]{2,16}");
    }
}
