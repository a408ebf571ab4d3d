/*
 * Receives callbacks from the WeChat SDK and then closes itself. onCreate and onNewIntent both
 * hand the current intent to AppApplication.wxApi.handleIntent with this activity as the handler,
 * which leads to onReq or onResp. onResp sorts the response into login or share by type, logs the
 * outcome and finishes whatever the type or error code.
 */
package com.renlalio.coach.features.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.renlalio.coach.app.AppApplication;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Compared with BaseResp.getType() in onResp to tell a login response from a share response.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WXEntryActivity", "onCreate-weix");
        AppApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("WXEntryActivity", "onNewIntent-weix");
        // Replaces the stored intent so that later getIntent calls return the new one.
        setIntent(intent);
        AppApplication.wxApi.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are only logged.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("WXEntryActivity", "onReq-weix");


    }




    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WXEntryActivity", "onResp-type=" + baseResp.getType());

        switch (baseResp.getType()) {
            case RETURN_MSG_TYPE_LOGIN:
                // A login-type response is treated as SendAuth.Resp, whose code holds the
                // authorization code on success.
                String code = ((SendAuth.Resp) baseResp).code;
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // the auth code is a credential, so only its presence is logged
                        Log.d("WXEntryActivity", code != null ? "code received" : "code=null");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        break;
                    default:
                        break;
                }
                break;
            case RETURN_MSG_TYPE_SHARE:
                // Share outcomes are logged as success, cancelled or denied; any other error code
                // does nothing.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Log.d("WXEntryActivity", "成功分享");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Log.d("WXEntryActivity", "取消分享");
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        Log.d("WXEntryActivity", "拒绝");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;

        }
        // Runs after each response of any type.
        finish();
    }
}
