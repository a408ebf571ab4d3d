/*
 * Drives the password login screen: initViews wires the fields and buttons, onClick routes taps,
 * and submitLogin validates the input before calling CoachApi.loginWithPassword. A successful
 * login stores the returned account in SessionManager, opens MainActivity and finishes this
 * screen. Failures show the API error message as a toast. The register and forgot-password links
 * open their own activities; the forgot-password link passes target 1, so a completed reset comes
 * back here.
 */
package com.renlalio.coach.features.account.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.bbf.common.view.ClearEditText;
import com.renlalio.coach.R;
import com.renlalio.coach.network.api.AuthSubscriber;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.session.SessionManager;
import com.renlalio.coach.bean.BeanAccount;
import com.renlalio.coach.features.account.password.ForgetPasswordActivity;
import com.renlalio.coach.features.account.register.RegisterActivity;
import com.renlalio.coach.features.main.main.MainActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

  private ClearEditText userNameEdit;
  private ClearEditText passwordEdit;
  private InputMethodManager inputMethodManager;

  @Override protected int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override protected void initParams() {}

  @Override protected void initViews() {
    // Cached here for hideKeyboard, so initViews must run before any login is submitted.
    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    findViewById(R.id.ivBtn_back).setOnClickListener(this);
    userNameEdit = (ClearEditText) findViewById(R.id.edt_user_name);
    passwordEdit = (ClearEditText) findViewById(R.id.edt_password);
    // Places the cursor after any prefilled text. Focus goes to the password field when a user
    // name is already present.
    userNameEdit.setSelection(userNameEdit.getText().toString().length());
    passwordEdit.setSelection(passwordEdit.getText().toString().length());
    if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
      userNameEdit.requestFocus();
    } else {
      passwordEdit.requestFocus();
    }
    findViewById(R.id.btn_login).setOnClickListener(this);
    findViewById(R.id.tv_register).setOnClickListener(this);
    findViewById(R.id.tv_forget_password).setOnClickListener(this);
  }

  @Override protected void initData() {}

  @Override protected void releaseResources() {}

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ivBtn_back:
        finish();
        break;
      case R.id.btn_login:
        submitLogin();
        break;
      case R.id.tv_register:
        RegisterActivity.start(this);
        break;
      case R.id.tv_forget_password:
        // Target 1 makes RestPasswordActivity return to LoginActivity after a successful reset.
        ForgetPasswordActivity.startForgetPasswordActivity(this, 1);
        break;
      default:
        break;
    }
  }

  private void submitLogin() {
    final String userName = userNameEdit.getText().toString();
    String password = passwordEdit.getText().toString();
    if (TextUtils.isEmpty(userName)) {
      ToastUtils.show(R.string.pls_enter_your_phonenum);
    } else if (userName.length() != 11) {
      ToastUtils.show(R.string.invalid_phone_num);
    } else if (TextUtils.isEmpty(password)) {
      ToastUtils.show(R.string.pls_enter_your_password);
    } else {
      hideKeyboard();
      CoachApi.loginWithPassword(userName, password, new AuthSubscriber<BeanAccount>(this) {
        @Override public void handleData(BeanAccount data) {
          onLoginSuccess(data);
        }

        public void onLoginSuccess(BeanAccount data) {
          // The account is saved before MainActivity starts. Finishing this activity keeps Back
          // from returning to the login form.
          SessionManager.saveAccount(data);
          MainActivity.start(LoginActivity.this);
          LoginActivity.this.finish();
        }

        @Override public void onFailure(ApiException e) {
          ToastUtils.show(e.getMessage());
        }
      });
    }
  }

  public static void startLoginActivity(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    // CLEAR_TASK only takes effect together with NEW_TASK. Together they empty the existing task,
    // so the login screen becomes its only activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  private void hideKeyboard(){
    // Any view attached to the window supplies a usable token; the password field is used here.
    inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
  }
}
