/*
 * Unchecked exception carrying only a message; the single error type subscribers receive.
 */
package com.bbf.common.api.rx;

/**
 * 接口错误: 服务器返回的错误信息, 或包装后的网络错误.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
