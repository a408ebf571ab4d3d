/*
 * Holds two reusable Observable transformers: one unwraps the server's BaseBean envelope by its
 * code, the other subscribes on the io scheduler and delivers results on the Android main thread.
 */
package com.bbf.common.api;

import com.bbf.common.api.rx.ApiException;
import com.bbf.common.bean.BaseBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 常用的Observable转换.
 */
public class RxTransformers {
    /**
     * 成功码
     */
    private static final int CODE_SUCCESS = 200;
    /**
     * 未登录或token过期
     */
    private static final int CODE_NOT_LOGGED_IN = 401;

    /**
     * 取出响应外壳里的数据: 200 -> data; 401 -> null(会话过期); 其他 -> ApiException(msg).
     */
    public static <T> Observable.Transformer<BaseBean<T>, T> baseBeanTransformer() {
        return new Observable.Transformer<BaseBean<T>, T>() {
            @Override
            public Observable<T> call(Observable<BaseBean<T>> observable) {
                return observable.flatMap(new Func1<BaseBean<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(BaseBean<T> bean) {
                        // Each envelope becomes exactly one item or one error; e.g. code 500 with
                        // msg "x" ends the stream with ApiException("x"), and a body without code
                        // parses to 0 and is treated the same way.
                        if (bean.getCode() == CODE_SUCCESS) {
                            return Observable.just(bean.getData());
                        } else if (bean.getCode() == CODE_NOT_LOGGED_IN) {
                            // A 401 is not an error here: it emits a null item, so onNext handlers
                            // must accept null for an expired session.
                            return Observable.just((T) null);
                        }
                        return Observable.error(new ApiException(bean.getMsg()));
                    }
                });
            }
        };
    }

    /**
     * 在io线程订阅, 在主线程接收结果.
     */
    public static <T> Observable.Transformer<T, T> ioMainTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
