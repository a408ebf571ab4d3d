// Stand-in for the WeChat SDK's API object (com.tencent.mm.sdk, libammsdk), which is not served and has no
// WeChat app to talk to here: it records and logs what it is asked to send.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Local {@link IWXAPI}: sendReq keeps every request in {@link #sent} and logs it; handleIntent builds a
 * response from this stand-in's own intent extras and hands it to the handler.
 */
public class WXApiStandIn implements IWXAPI {

    private static final String TAG = "WXApiStandIn";

    public static final String EXTRA_COMMAND_TYPE = "command_type";
    public static final String EXTRA_ERR_CODE = "err_code";
    public static final String EXTRA_AUTH_CODE = "auth_code";

    public final List<BaseReq> sent = new ArrayList<>();
    public String appId;

    public WXApiStandIn(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        Log.i(TAG, "registerApp appId=" + appId);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        sent.add(req);
        if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            WXMediaMessage message = share.message;
            String title = message != null ? message.title : null;
            String description = message != null ? message.description : null;
            String link = message != null && message.mediaObject instanceof WXWebpageObject
                    ? ((WXWebpageObject) message.mediaObject).webpageUrl : null;
            int thumbSize = message != null && message.thumbData != null ? message.thumbData.length : 0;
            Log.i(TAG, "sendReq SendMessageToWX appId=" + appId + " scene=" + share.scene + " title=" + title
                    + " description=" + description + " link=" + link + " thumbBytes=" + thumbSize);
        } else {
            Log.i(TAG, "sendReq appId=" + appId + " type=" + req.getType());
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (!intent.hasExtra(EXTRA_COMMAND_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0)) {
            case 1:
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp = authResp;
                break;
            case 2:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
