/*
 * Works like AuthObserver but is built on ProgressSubscriber and hooks onSuccess. A null result
 * sends the user to login and clears the session; any other result goes to handleData.
 */
package com.renlalio.coach.network.api;

import android.content.Context;

import com.bbf.common.api.rx.subscriber.ProgressSubscriber;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.session.SessionManager;

/**
 * 响应数据为空时退出到登录界面的订阅者，子类只需要处理正确的数据.
 *
 * @param <T> 响应数据类型
 */
public abstract class AuthSubscriber<T> extends ProgressSubscriber<T> {
    Context context;

    public AuthSubscriber(Context context) {
        // The context also goes to ProgressSubscriber, which needs it for its own work.
        super(context);
        this.context = context;
    }

    /**
     * 成功响应
     *
     * @param returnObj 响应数据
     */
    @Override
    public void onSuccess(T returnObj) {
        // A null result is taken as a lost login instead of being passed on to subclasses.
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
     * @param returnObj 正确的响应数据
     */
    public abstract void handleData(T returnObj);

}
