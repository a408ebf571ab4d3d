/*
 * Gson fills the private fields by reflection; a missing code stays 0 and a missing data stays
 * null.
 */
package com.bbf.common.bean;

/**
 * 服务器响应的统一外壳: {"code":int,"msg":String,"data":T}.
 *
 * @param <T> 响应数据类型
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
