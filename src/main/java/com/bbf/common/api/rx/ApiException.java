package com.bbf.common.api.rx;

/**
 * 接口错误: 服务器返回的错误码和信息, 或包装后的网络错误.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
