/*
 * Settings screen that routes three taps through one onClick switch: clearing the cache, fetching
 * share data to open a bottom share dialog, and logging out. Logging out clears the local session
 * and opens the login screen at once, without waiting for the server's reply.
 */
package com.renlalio.coach.features.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.CacheUtils;
import com.bbf.common.util.ToastUtils;
import com.renlalio.coach.R;
import com.renlalio.coach.network.api.AuthObserver;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.session.SessionManager;
import com.renlalio.coach.bean.BeanShareApp;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.view.BottomShareDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        // All three rows report to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.clean_cache).setOnClickListener(this);
        findViewById(R.id.app_share).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clean_cache:
                // The cache is cleared right away and confirmed with a toast.
                CacheUtils.clearCache(this);
                ToastUtils.show(R.string.success_to_clean_cache);
                break;
            case R.id.app_share:
                // 分享app;
                CoachApi.getShareAppInfo(2, new AuthObserver<BeanShareApp>(SettingActivity.this) {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void handleData(BeanShareApp data) {
                        BottomShareDialog dialog = BottomShareDialog.newInstance(data.getShare(), 1);
                        dialog.show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    private void logout() {
        // All callbacks of this server call are empty, so its outcome never changes what happens
        // next.
        CoachApi.logout(new AuthObserver<Void>(SettingActivity.this) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void handleData(Void data) {
            }

            @Override
            public void onApiError(ApiException e) {
            }
        });
        // These run straight after the call is sent, not inside a callback, so the user lands on
        // login even if the server request fails or is still pending.
        SessionManager.clearSession();
        LoginActivity.startLoginActivity(SettingActivity.this);
    }

    @Override
    protected void releaseResources() {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
}
