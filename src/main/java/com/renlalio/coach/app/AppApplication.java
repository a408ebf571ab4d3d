/*
 * Sets up app-wide state when the process starts. It opens the shared preference store, copies the
 * saved login token and two fixed client codes into static ApiClient fields, and creates the
 * WeChat and QQ SDK handles that it keeps in static fields. SessionManager later calls setToken
 * when it saves or clears a session, so requests always use the current token. The BaseApplication
 * hooks are also set here: the process is not killed, and logs go to external storage.
 */
package com.renlalio.coach.app;

import android.os.Environment;

import com.bbf.common.activity.BaseApplication;
import com.bbf.common.api.ApiClient;
import com.bbf.common.util.SharedPrefHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.renlalio.coach.session.SessionManager;

import java.io.File;

/**
 * app入口
 */
public class AppApplication extends BaseApplication
{

    //微信的api
    public static IWXAPI wxApi;
    //腾讯开放平台的api
    public static Tencent tencent;

    @Override
    public void onCreate() {
        // This has to run before initLog, because initLog reads the token through
        // SharedPrefHelper.getInstance().
        SharedPrefHelper.init(this);
        super.onCreate();
        initLog();
        // 通过WXAPIFactory工厂获取IWXApI的示例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        //QQ登录参数申请
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    @Override
    protected boolean shouldKillProcess() {
        return false;
    }

    @Override
    protected void initComponents() {

    }

    @Override
    protected String getLogDirectory() {
        // Gives external storage root, then the package name, then log, joined by the platform
        // separator.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + this.getApplicationContext().getPackageName() + File.separator + "log";
    }

    @Override
    protected void cleanup() {
    }

    private void initLog() {
        // If no token has been saved yet, this is an empty string, because getToken falls back to
        // "".
        ApiClient.accessToken = SessionManager.getToken();
        ApiClient.requestType = "2";
        ApiClient.appType = "2";
    }

    /**
     * SessionManager calls this after a login is saved and with "" on logout, so later requests
     * carry the right token.
     */
    public static void setToken(String token) {
        ApiClient.accessToken = token;
    }
}
