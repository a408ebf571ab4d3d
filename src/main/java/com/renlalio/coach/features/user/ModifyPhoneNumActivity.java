/*
 * First step of changing the phone number. The user enters a number, requests an SMS code for it,
 * and submits the number and code to CoachApi.checkVerifyCode. The server's reply carries a verify
 * token, which is handed to BindNewPhoneNumActivity so the next step can show this check passed.
 * Each accepted code request locks the send button behind a 60-second countdown, and the timer is
 * cancelled in onDestroy.
 */
package com.renlalio.coach.features.user;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.renlalio.coach.R;
import com.renlalio.coach.bean.BeanVerifySMSCode;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.api.AuthSubscriber;

public class ModifyPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneField;
    private EditText smsCodeField;
    private Button getSmsButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone_num;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        phoneField = (EditText) findViewById(R.id.edt_phone_num);
        smsCodeField = (EditText) findViewById(R.id.edt_sms_code);
        getSmsButton = (Button) findViewById(R.id.btn_get_sms);
        getSmsButton.setOnClickListener(this);
        findViewById(R.id.btn_next_step).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_sms:
                requestSmsCode();
                break;
            case R.id.btn_next_step:
                submitPhoneNum();
                break;
        }
    }

    private void submitPhoneNum() {
        String phoneNum = phoneField.getText().toString();
        String smsCode = smsCodeField.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(R.string.pls_enter_your_phonenum);
            return;
        }
        // An 11-character length is the only format rule, and both the code request and the submit
        // apply it.
        if (phoneNum.length() != 11) {
            ToastUtils.show(R.string.invalid_phone_num);
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(R.string.pls_enter_your_sms_code);
            return;
        }
        // Nothing is sent until the number and code pass the three checks above in order; the
        // first failing check shows its toast.
        CoachApi.checkVerifyCode(phoneNum, smsCode, new AuthSubscriber<BeanVerifySMSCode>(this) {
            @Override
            public void handleData(BeanVerifySMSCode bean) {
                // This screen stays on the back stack under the bind step until that step returns
                // to PersonalInfoActivity with FLAG_ACTIVITY_CLEAR_TOP.
                BindNewPhoneNumActivity.start(ModifyPhoneNumActivity.this, bean.getVerify());
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.show(e.getMessage());
            }
        });

    }

    public void requestSmsCode() {
        String phoneNum = phoneField.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(R.string.pls_enter_your_phonenum);
            return;
        }
        if (phoneNum.length() != 11) {
            ToastUtils.show(R.string.invalid_phone_num);
            return;
        }
        CoachApi.sendVerifyCode(phoneNum, new AuthSubscriber<Void>(this) {
            @Override
            public void handleData(Void aVoid) {
                // Started only on success, so the button stays usable after a failed send.
                countDownTimer.start();
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Runs 60 000 ms with a tick every 1 000 ms; getSmsButton is read only inside the callbacks,
     * after initViews has set it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getSmsButton.setEnabled(false);
            // Seconds left come from integer division; for example, 42 800 ms shows 42.
            String text = String.format(getString(R.string.sms_time_left), millisUntilFinished / 1000);
            getSmsButton.setText(text);
        }

        @Override
        public void onFinish() {
            // Re-enables the button for a new request; the label is a fixed literal rather than a
            // string resource.
            getSmsButton.setEnabled(true);
            getSmsButton.setText("获取验证码");
        }
    };

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        // Stops further ticks so they do not reach the button once the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ModifyPhoneNumActivity.class));
    }
}
