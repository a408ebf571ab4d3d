/*
 * Reuses H5BrowserActivity to show an ad page from the "title" and "url" extras. Both the
 * title-bar back button and the system back key go on to the main screen when a session is logged
 * in, and to the login screen otherwise.
 */
package com.renlalio.coach.features.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renlalio.coach.features.banner.H5BrowserActivity;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.features.main.main.MainActivity;
import com.renlalio.coach.session.SessionManager;

public class AdH5BrowserActivity extends H5BrowserActivity {
    @Override
    protected void initViews() {
        super.initViews();
        // This title-bar handler only starts the next screen. Unlike onBackPressed, it does not
        // call finish here.
        titleBar.setBtnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.isLoggedIn()) {
                    MainActivity.start(AdH5BrowserActivity.this);
                } else {
                    LoginActivity.startLoginActivity(AdH5BrowserActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the next screen is chosen from the login
        // state.
        super.onBackPressed();
        if (SessionManager.isLoggedIn()) {
            MainActivity.start(this);
        } else {
            LoginActivity.startLoginActivity(this);
        }
    }

    /**
     * The extra keys match the ones the parent's initParams reads.
     */
    public static void startWithUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, AdH5BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
