/*
 * Splash screen that counts down four seconds on screen and then routes once: to the ad screen
 * when an ad URL is set, otherwise to the main screen for a logged-in user or to the login screen,
 * closing itself afterwards.
 */
package com.renlalio.coach.features.splash;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.activity.ad.AdManager;
import com.renlalio.coach.R;
import com.renlalio.coach.session.SessionManager;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.features.ad.CoachAdActivity;
import com.renlalio.coach.features.main.main.MainActivity;

public class SplashActivity extends BaseActivity {

    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        final TextView countDownTextView = (TextView) findViewById(R.id.cv_countdownView);

        // Counts from 4000 ms in 1000 ms steps; the timer is kept in a field so releaseResources
        // can cancel it.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left with a leading zero, e.g. 3000 ms left gives 3000 / 1000 = 3,
                // shown as "03"; a 4000 ms total keeps the value to one digit.
                countDownTextView.setText("0" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                countDownTextView.setText("00");
                // An ad URL takes priority over the login check.
                if (TextUtils.isEmpty(AdManager.getAdUrl())) {
                    if (SessionManager.isLoggedIn()) {
                        MainActivity.start(SplashActivity.this);
                    } else {
                        LoginActivity.startLoginActivity(SplashActivity.this);
                    }
                } else {
                    CoachAdActivity.start(SplashActivity.this);
                }
                // Closing the splash keeps the back button from returning to it.
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {
        // A splash left before the countdown ends opens nothing.
        countDownTimer.cancel();
    }
}
