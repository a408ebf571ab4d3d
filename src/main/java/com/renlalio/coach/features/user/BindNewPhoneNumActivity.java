/*
 * Second step of changing the account's phone number. The user enters a new number, requests an
 * SMS code for it, and submits the number and code along with the verify token that the launching
 * screen put in the intent. A successful code request starts a 60-second countdown that keeps the
 * send button disabled, and onDestroy cancels it. After a successful change the screen returns to
 * PersonalInfoActivity with FLAG_ACTIVITY_CLEAR_TOP. It also posts the new number on the default
 * EventBus as a TokenHolder, which PersonalInfoActivity.onPhoneNumChange saves and shows.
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
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.api.AuthSubscriber;
import com.renlalio.coach.token.TokenHolder;

import org.greenrobot.eventbus.EventBus;

public class BindNewPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private EditText newPhoneField;
    private EditText smsCodeField;
    private Button getSmsButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_new_phone_num;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        newPhoneField = (EditText) findViewById(R.id.edt_new_phone);
        getSmsButton = (Button) findViewById(R.id.btn_get_sms);
        getSmsButton.setOnClickListener(this);
        smsCodeField = (EditText) findViewById(R.id.edt_sms_code);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_sms:
                requestSmsCode();
                break;
            case R.id.btn_ok:
                submitBind();
                break;
        }
    }

    private void submitBind() {
        // The verify token comes from the extra set by start() and is passed through unchanged;
        // getStringExtra yields null if the activity was launched without it.
        final String verify = getIntent().getStringExtra(EXTRA_VERIFY);
        final String phoneNum = newPhoneField.getText().toString();
        String smsCode = smsCodeField.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(R.string.pls_enter_your_phonenum);
            return;
        }
        // Only the length is checked: exactly 11 characters, with no check on which characters
        // they are.
        if(phoneNum.length() != 11) {
            ToastUtils.show(R.string.invalid_phone_num);
            return;
        }
        if(TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(R.string.pls_enter_your_sms_code);
            return;
        }
        // No request is sent until the checks pass in order: empty number, wrong length, empty
        // code. The first failing check shows its toast and returns.
        CoachApi.changePhoneNumber(verify, phoneNum, smsCode, new AuthSubscriber<Void>(this) {
            @Override
            public void handleData(Void aVoid) {
                ToastUtils.show(R.string.success_to_modify_new_phone_num);
                Intent intent = new Intent(BindNewPhoneNumActivity.this, PersonalInfoActivity.class);
                // CLEAR_TOP finishes the activities above an existing PersonalInfoActivity in the
                // task, so this screen and ModifyPhoneNumActivity leave the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // A registered PersonalInfoActivity receives this event, writes the number into
                // the saved account and updates its phone row.
                EventBus.getDefault().post(new TokenHolder(phoneNum));
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.show(R.string.failure_to_modify_new_phone_num);
            }
        });
    }

    public void requestSmsCode() {
        String phoneNum = newPhoneField.getText().toString();
        // Only emptiness is checked here before the code request; the 11-character rule is applied
        // at submit time.
        if(TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(R.string.pls_enter_your_phonenum);
            return;
        }
        CoachApi.sendBindPhoneCode(phoneNum, new AuthSubscriber<Void>(this) {
            @Override
            public void handleData(Void aVoid) {
                // The timer starts only after the server accepts the request, so a failed send
                // leaves the button enabled for a retry.
                countDownTimer.start();
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * The timer is created with the instance, but its callbacks touch getSmsButton only after
     * start(), by which time initViews has assigned it. It runs 60 000 ms in total with a tick
     * every 1 000 ms.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getSmsButton.setEnabled(false);
            // Remaining seconds come from integer division; for example, 59 400 ms left shows 59.
            String text = String.format(getString(R.string.sms_time_left), millisUntilFinished / 1000);
            getSmsButton.setText(text);
        }

        @Override
        public void onFinish() {
            getSmsButton.setEnabled(true);
            getSmsButton.setText("获取验证码");
        }
    };

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private static String EXTRA_VERIFY = "com.renlalio.coach.verify";

    public static void start(Context context, String verify) {
        Intent intent = new Intent(context, BindNewPhoneNumActivity.class);
        intent.putExtra(EXTRA_VERIFY, verify);
        context.startActivity(intent);
    }
}
