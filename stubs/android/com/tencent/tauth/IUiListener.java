// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth, open_sdk), which is not served.
package com.tencent.tauth;

/**
 * Outcome of a QQ call.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
