/*
 * Performs the last step of a password reset. It reads the verify value and target type that
 * ForgetPasswordActivity passed in, and checks that the two new password entries match and are
 * long enough. It then sends the verify value with the new password to CoachApi.resetPassword. On
 * success it opens LoginActivity, SettingActivity or MainActivity for target 1, 2 or 3, clearing
 * the activities above that screen if it is already in the back stack.
 */
package com.renlalio.coach.features.account.password;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.renlalio.coach.R;
import com.renlalio.coach.network.api.AuthSubscriber;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.features.main.main.MainActivity;
import com.renlalio.coach.features.setting.SettingActivity;

public class RestPasswordActivity extends BaseActivity implements View.OnClickListener {

  private EditText newPasswordEdit;
  private EditText confirmPasswordEdit;
  private String verifyCode;
  /**
   * Defaults to 1 when the extra is missing, so a reset without an explicit target leads to
   * LoginActivity.
   */
  private int targetType;

  @Override protected int getLayoutId() {
    return R.layout.activity_rest_password;
  }

  @Override protected void initViews() {
    newPasswordEdit = (EditText) findViewById(R.id.edt_new_password);
    confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_new_password);
    findViewById(R.id.btn_ok).setOnClickListener(this);
  }

  @Override protected void initParams() {
    verifyCode = getIntent().getStringExtra("com.renlalio.coach.forget_password_verify");
    targetType = getIntent().getIntExtra("com.renlalio.coach.forget_password_target", 1);
  }

  @Override protected void initData() {}

  @Override protected void releaseResources() {}

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_ok:
        submitResetPassword();
        break;
      case R.id.ivBtn_back:
        finish();
        break;
      default:
    }
  }

  private void submitResetPassword() {
    final String newPassword = newPasswordEdit.getText().toString();
    final String confirmPassword = confirmPasswordEdit.getText().toString();
    // An empty entry has length 0, so this one test also rejects blank fields. For example,
    // "12345" fails here even if both entries match.
    if (newPassword.length() < 6 || confirmPassword.length() < 6) {
      ToastUtils.show(R.string.password_length_not_good);
    } else if (!newPassword.equals(confirmPassword)) {
      ToastUtils.show(R.string.reset_password_not_the_same);
    } else {
      CoachApi.resetPassword(verifyCode, newPassword, new AuthSubscriber<Void>(this) {
        @Override public void handleData(Void data) {
          onResetSuccess(data);
        }

        public void onResetSuccess(Void data) {
          final Intent intent = new Intent();
          // Target 1 comes from the login screen and target 3 from the change-password screen.
          if (1 == targetType) {
            intent.setClass(RestPasswordActivity.this, LoginActivity.class);
          } else if (2 == targetType) {
            intent.setClass(RestPasswordActivity.this, SettingActivity.class);
          } else if (3 == targetType) {
            intent.setClass(RestPasswordActivity.this, MainActivity.class);
          }
          // When the chosen screen is already below this one, CLEAR_TOP finishes every activity
          // above it, so the forgot-password and reset screens leave the back stack.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
        }

        @Override public void onFailure(ApiException e) {
          ToastUtils.show(e.getMessage());
        }
      });
    }
  }

  /**
   * The verify value is stored under the key that initParams reads back.
   */
  public static void startRestPasswordActivity(Context context, String verify, int targetType) {
    Intent intent = new Intent(context, RestPasswordActivity.class);
    intent.putExtra("com.renlalio.coach.forget_password_verify", verify);
    intent.putExtra("com.renlalio.coach.forget_password_target", targetType);
    context.startActivity(intent);
  }
}
