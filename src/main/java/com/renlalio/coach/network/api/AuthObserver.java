/*
 * An RxJava subscriber that treats a null response item as a lost session. On null it opens the
 * login screen and clears the stored session; any other item goes to the subclass's handleData.
 */
package com.renlalio.coach.network.api;

import android.content.Context;

import com.bbf.common.api.rx.subscriber.ApiSubscriber;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.session.SessionManager;

/**
 * 响应数据为空时退出到登录界面的观察者，子类只需要负责正确的响应.
 *
 * @param <T> 返回响应数据的类型
 */
public abstract class AuthObserver<T> extends ApiSubscriber<T> {

    /**
     * Only used to start the login screen when the response is null.
     */
    Context context;

    public AuthObserver(Context context) {
        this.context = context;
    }

    /**
     * 来自被观察者的数据
     *
     * @param returnObj 响应数据
     */
    @Override
    public void onNext(T returnObj) {
        // The login screen is started first and the session is cleared after, so handleData never
        // sees null.
        if (returnObj == null) {
            //没有数据时退出到登录界面并清理会话
            LoginActivity.startLoginActivity(context);
            SessionManager.clearSession();
        } else {
            handleData(returnObj);
        }
    }

    /**
     * 处理返回的数据
     *
     * @param returnObj 正确处理的返回数据
     */
    public abstract void handleData(T returnObj);

}
