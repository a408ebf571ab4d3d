/*
 * Turns every stream error into one ApiException before handing it to onApiError, so subclasses
 * deal with a single type and message.
 */
package com.bbf.common.api.rx.subscriber;

import com.bbf.common.api.rx.ApiException;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * 把所有错误转换成ApiException(网络错误带可读的提示)交给onApiError的订阅者.
 *
 * @param <T> 响应数据类型
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        ApiException exception;
        // Checked first so server messages from RxTransformers pass through unchanged; e.g. HTTP
        // 502 becomes "服务器错误: 502", while timeouts and unknown hosts, being IOExceptions, get the
        // network message.
        if (e instanceof ApiException) {
            exception = (ApiException) e;
        } else if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            exception = new ApiException("服务器错误: " + code);
        } else if (e instanceof IOException) {
            exception = new ApiException("网络连接失败，请检查网络");
        } else {
            exception = new ApiException("请求失败: " + e.getMessage());
        }
        onApiError(exception);
    }

    /**
     * 处理错误
     *
     * @param e 服务器错误或包装后的网络错误
     */
    public abstract void onApiError(ApiException e);
}
