/*
 * Runs the sign-up screen, which collects a phone number, an SMS code, a password typed twice and
 * an optional school name. The SMS button first checks the phone number and then asks the server
 * for a code. The 60-second countdown starts only after the server succeeds, and it keeps the
 * button disabled while it runs. The register button checks the fields in a fixed order and shows
 * a toast for the first one that fails. Only when every check passes does it call
 * CoachApi.register, which on success saves the account to the session, opens the main screen and
 * closes this one. onDestroy cancels the countdown.
 */
package com.renlalio.coach.features.account.register;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.renlalio.coach.R;
import com.renlalio.coach.bean.BeanAccount;
import com.renlalio.coach.features.main.main.MainActivity;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.api.AuthSubscriber;
import com.renlalio.coach.session.SessionManager;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button smsButton;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText schoolNameEdit;

    /**
     * Runs for 60000 ms and ticks every 1000 ms. The seconds shown are truncated, so 45300 ms left
     * shows 45.
     */
    private CountDownTimer smsCountDownTimer = new CountDownTimer(60 * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on every tick, so it stays unusable for the whole
            // countdown, until onFinish.
            smsButton.setEnabled(false);
            String text = String.format(getString(R.string.sms_time_left), millisUntilFinished / 1000L);
            smsButton.setText(text);
        }

        @Override
        public void onFinish() {
            // Turns the button back on and restores its label so the user can ask for a new code.
            smsButton.setEnabled(true);
            smsButton.setText("获取验证码");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.ivBtn_back).setOnClickListener(this);

        phoneEdit = findViewById(R.id.edt_phone_num);
        smsCodeEdit = findViewById(R.id.edt_sms_code);
        smsButton = findViewById(R.id.btn_get_sms);
        smsButton.setOnClickListener(this);

        passwordEdit = findViewById(R.id.edt_password);
        confirmPasswordEdit = findViewById(R.id.edt_confirm_password);
        schoolNameEdit = findViewById(R.id.edt_school_name);
        // The hint comes from HTML, so its two parts get different font colors. The school name
        // field is never checked in register(), which keeps it optional.
        schoolNameEdit.setHint(Html.fromHtml("<font color='#7d7d7d'>驾校名称</font><font color='#ff5f86'>(选填)</font>"));

        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        // Sends each click to its action by view id. Only the three views given this listener in
        // initViews can reach here.
        switch (v.getId()) {
            case R.id.ivBtn_back:
                finish();
                break;

            case R.id.btn_get_sms:
                requestSmsCode();
                break;

            case R.id.btn_register:
                register();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure. For example, a 10-digit phone number
     * shows invalid_phone_num, and the later fields are never looked at. A 5-character password is
     * rejected for length before the confirmation is compared. The school name is sent even when
     * it is empty.
     */
    private void register() {
        final String phone = phoneEdit.getText().toString();
        String sms = smsCodeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        String schoolName = schoolNameEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(R.string.pls_enter_your_phonenum);
        } else if (phone.length() != 11) {
            ToastUtils.show(R.string.invalid_phone_num);
        } else if (TextUtils.isEmpty(sms)) {
            ToastUtils.show(R.string.pls_enter_your_sms_code);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(R.string.pls_enter_your_password);
        } else if (password.length() < 6) {
            ToastUtils.show(R.string.password_length_not_good);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.show(R.string.pls_enter_your_confirm_password);
        } else if (!password.equals(confirmPassword)) {
            ToastUtils.show(R.string.reset_password_not_the_same);
        } else {
            CoachApi.register(phone, password, sms, schoolName, new AuthSubscriber<BeanAccount>(this) {
                @Override
                public void handleData(BeanAccount beanAccount) {
                    // Stores the returned account before opening the main screen. Calling finish()
                    // afterwards removes this screen, so pressing back does not return to sign-up.
                    SessionManager.saveAccount(beanAccount);
                    MainActivity.start(RegisterActivity.this);
                    RegisterActivity.this.finish();
                }

                @Override
                public void onFailure(ApiException e) {
                    ToastUtils.show(e.getMessage());
                }
            });
        }
    }

    /**
     * Uses the same empty and 11-character phone checks as register(). If the server fails, the
     * message is shown and the button stays enabled for another try.
     */
    private void requestSmsCode() {
        String phone = phoneEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(R.string.pls_enter_your_phonenum);
        } else if (phone.length() != 11) {
            ToastUtils.show(R.string.invalid_phone_num);
        } else {
            CoachApi.sendRegisterCode(phone, new AuthSubscriber<Void>(this) {
                @Override
                public void handleData(Void aVoid) {
                    smsCountDownTimer.start();
                }

                @Override
                public void onFailure(ApiException e) {
                    ToastUtils.show(e.getMessage());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick or finish callback touches the button after the
        // activity is destroyed.
        smsCountDownTimer.cancel();
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent i = new Intent(context, RegisterActivity.class);
        context.startActivity(i);
    }
}
