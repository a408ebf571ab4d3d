// Stand-in for the QQ SDK's UiError (com.tencent.tauth, open_sdk), which is not served.
package com.tencent.tauth;

/**
 * An error reported to an {@link IUiListener}.
 */
public class UiError {
}
