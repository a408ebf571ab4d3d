/*
 * Lets the user change the password by entering the old one and the new one twice.
 * submitNewPassword checks the fields locally, then calls CoachApi.changePassword. Success only
 * shows a confirmation toast and leaves this screen open; failures show the API message. The
 * forgot-password link starts ForgetPasswordActivity with target 3, which sends the user to
 * MainActivity after the reset.
 */
package com.renlalio.coach.features.account.password;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.renlalio.coach.R;
import com.renlalio.coach.network.api.AuthSubscriber;
import com.renlalio.coach.network.CoachApi;

public class ModifyPasswordActivity extends BaseActivity {

  private EditText oldPasswordEdit;
  private EditText newPasswordEdit;
  private EditText confirmPasswordEdit;

  @Override protected int getLayoutId() {
    return R.layout.activity_modify_password;
  }

  @Override protected void initParams() {}

  @Override protected void initViews() {
    oldPasswordEdit = (EditText) findViewById(R.id.edt_old_password);
    newPasswordEdit = (EditText) findViewById(R.id.edt_new_password);
    confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_new_password);
    findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ForgetPasswordActivity.startForgetPasswordActivity(ModifyPasswordActivity.this, 3);
      }
    });

    findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submitNewPassword();
      }
    });
  }

  private void submitNewPassword() {
    final String oldPassword = oldPasswordEdit.getText().toString();
    final String newPassword = newPasswordEdit.getText().toString();
    final String confirmPassword = confirmPasswordEdit.getText().toString();
    // Checks stop at the first failure: the old password must be non-empty, the new password and
    // confirmation must each have at least 6 characters, and the two must be equal. For example,
    // "abc123" and "abc124" pass the length checks but fail the match.
    if (TextUtils.isEmpty(oldPassword)) {
      ToastUtils.show(R.string.pls_enter_old_password);
    } else if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
      ToastUtils.show(R.string.pls_enter_new_password);
    } else if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 6) {
      ToastUtils.show(R.string.pls_confirm_new_password);
    } else if (!newPassword.equals(confirmPassword)) {
      ToastUtils.show(R.string.new_password_not_equal_confirm_password);
    } else {
      // Only the old and new passwords are sent; the confirmation is used solely for the local
      // comparison.
      CoachApi.changePassword(oldPassword, newPassword, new AuthSubscriber<Void>(this) {
        @Override public void handleData(Void data) {
          onPasswordChanged(data);
        }

        @Override public void onFailure(ApiException e) {
          ToastUtils.show(e.getMessage());
        }

        public void onPasswordChanged(Void data) {
          // The fields are not cleared and the activity is not finished after success.
          ToastUtils.show(R.string.success_to_modify_passowrd);
        }
      });
    }
  }

  @Override protected void initData() {}

  @Override protected void releaseResources() {}

  public static void startModifyPasswordActivity(Context context) {
    Intent intent = new Intent(context, ModifyPasswordActivity.class);
    context.startActivity(intent);
  }
}
