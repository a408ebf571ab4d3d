/*
 * Receives the QQ SDK's share callbacks and ignores all three outcomes: completion, error and
 * cancellation.
 */
package com.renlalio.coach.view;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享回调用
 */
public class QqShareListener implements IUiListener {

    @Override
    public void onComplete(Object response) {

    }

    @Override
    public void onError(UiError e) {

    }

    @Override
    public void onCancel() {

    }
}
