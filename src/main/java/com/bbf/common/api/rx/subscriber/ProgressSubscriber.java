/*
 * Shows a progress dialog from subscription until the request ends, closing it on both completion
 * and error, and forwards the result to onSuccess or the wrapped error to onFailure.
 */
package com.bbf.common.api.rx.subscriber;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.bbf.common.api.rx.ApiException;

/**
 * 请求期间显示进度框的订阅者, 成功交给onSuccess, 失败交给onFailure.
 *
 * @param <T> 响应数据类型
 */
public abstract class ProgressSubscriber<T> extends ApiSubscriber<T> {
    private final Context context;
    private ProgressDialog dialog;

    public ProgressSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        // No dialog is made for a non-Activity or a finishing Activity context, and dismissDialog
        // then finds null and does nothing; onStart runs on the thread that calls subscribe.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismissDialog();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onApiError(ApiException e) {
        // Dismissed before onFailure so the callback runs with the dialog already gone.
        dismissDialog();
        onFailure(e);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 成功响应
     */
    public abstract void onSuccess(T t);

    /**
     * 请求失败
     */
    public abstract void onFailure(ApiException e);
}
