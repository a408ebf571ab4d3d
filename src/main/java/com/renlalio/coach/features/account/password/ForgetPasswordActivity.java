/*
 * Runs the first step of a password reset: the user enters a phone number, requests an SMS code
 * through CoachApi.sendResetCode, then submits the code through CoachApi.verifyResetCode. A
 * confirmed send starts a 60-second countdown that keeps the request button disabled and shows the
 * seconds left. A successful verification passes two values to RestPasswordActivity: the server's
 * verify value and the target type from the launching intent. RestPasswordActivity uses the target
 * to decide where to go after the reset.
 */
package com.renlalio.coach.features.account.password;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.renlalio.coach.R;
import com.renlalio.coach.network.api.AuthSubscriber;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.bean.BeanVerifySMSCode;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

  private EditText phoneEdit;
  private EditText smsCodeEdit;
  private Button getSmsButton;
  private Button nextButton;
  /**
   * Read from the "target" extra with a default of 1, and only forwarded to RestPasswordActivity.
   */
  private int targetType;

  /**
   * Runs 60,000 ms in 1,000 ms steps. It starts only after the server accepts a send request, and
   * onDestroy cancels it.
   */
  private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
    @Override public void onTick(long millisUntilFinished) {
      getSmsButton.setEnabled(false);
      // Whole seconds by integer division, e.g. 42,700 ms left shows 42.
      String leftTime = String.format(getString(R.string.sms_time_left), millisUntilFinished / 1000);
      getSmsButton.setText(leftTime);
    }

    @Override public void onFinish() {
      getSmsButton.setEnabled(true);
      // Restores the request button's fixed label once the countdown ends.
      getSmsButton.setText("获取验证码");
    }
  };

  @Override protected int getLayoutId() {
    return R.layout.activity_forget_password;
  }

  @Override protected void initParams() {
    targetType = getIntent().getIntExtra("target", 1);
  }

  @Override protected void initViews() {
    phoneEdit = (EditText) findViewById(R.id.edt_phone_num);
    smsCodeEdit = (EditText) findViewById(R.id.edt_sms_code);

    smsCodeEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables the next-step button whenever an edit leaves the code field non-empty, and
        // disables it when the field is emptied.
        nextButton.setEnabled(!TextUtils.isEmpty(s));
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
    getSmsButton = (Button) findViewById(R.id.btn_get_sms);
    getSmsButton.setOnClickListener(this);
    nextButton = (Button) findViewById(R.id.btn_next_step);
    nextButton.setOnClickListener(this);
  }

  @Override protected void initData() {}

  @Override protected void releaseResources() {}

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_get_sms:
        requestSmsCode();
        break;

      case R.id.btn_next_step:
        verifySmsCode();
        break;

      case R.id.ivBtn_back:
        finish();
        break;

      default:
        break;
    }
  }

  public void requestSmsCode() {
    final String phoneNumber = phoneEdit.getText().toString();
    if (TextUtils.isEmpty(phoneNumber)) {
      ToastUtils.show(R.string.pls_enter_your_phonenum);
    } else if (phoneNumber.length() != 11) {
      ToastUtils.show(R.string.invalid_phone_num);
    } else {
      CoachApi.sendResetCode(phoneNumber, new AuthSubscriber<Void>(this) {
        @Override public void handleData(Void data) {
          onSmsSent(data);
        }

        public void onSmsSent(Void data) {
          countDownTimer.start();
        }

        @Override public void onFailure(ApiException e) {
          ToastUtils.show(e.getMessage());
        }
      });
    }
  }

  private void verifySmsCode() {
    final String phoneNumber = phoneEdit.getText().toString();
    final String smsCode = smsCodeEdit.getText().toString();
    if (TextUtils.isEmpty(phoneNumber)) {
      ToastUtils.show(R.string.pls_enter_your_phonenum);
    } else if (phoneNumber.length() != 11) {
      ToastUtils.show(R.string.invalid_phone_num);
    } else {
      CoachApi.verifyResetCode(phoneNumber, smsCode, new AuthSubscriber<BeanVerifySMSCode>(this) {
        @Override public void handleData(BeanVerifySMSCode data) {
          onSmsVerified(data);
        }

        public void onSmsVerified(BeanVerifySMSCode data) {
          // RestPasswordActivity sends the verify value from the server, not the typed SMS code,
          // together with the new password.
          RestPasswordActivity.startRestPasswordActivity(ForgetPasswordActivity.this, data.getVerify(),
              targetType);
        }

        @Override public void onFailure(ApiException e) {
          ToastUtils.show(e.getMessage());
        }
      });
    }
  }

  @Override protected void onDestroy() {
    // Cancelled before super.onDestroy so no further tick or finish callback updates the button of
    // a destroyed activity.
    countDownTimer.cancel();
    super.onDestroy();
  }

  public static void startForgetPasswordActivity(Context context, int target) {
    Intent intent = new Intent(context, ForgetPasswordActivity.class);
    // Stored under the key that initParams reads.
    intent.putExtra("target", target);
    context.startActivity(intent);
  }
}
