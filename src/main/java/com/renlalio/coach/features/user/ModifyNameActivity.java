/*
 * Edits the user's display name. The current name arrives in the "name" extra and prefills the
 * field. On confirm the new name is validated and sent with CoachApi.updateName. On success it
 * goes back to the caller in the same "name" extra with RESULT_OK, and the screen finishes;
 * PersonalInfoActivity launches it through createIntent and applies that result.
 */
package com.renlalio.coach.features.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.TextValidator;
import com.bbf.common.util.ToastUtils;
import com.renlalio.coach.R;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.api.AuthSubscriber;

public class ModifyNameActivity extends BaseActivity {

    private EditText nameField;
    private String oldName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_name;
    }

    @Override
    protected void initParams() {
        // Kept until initData copies it into the field; null when the intent has no "name" extra.
        oldName = getIntent().getStringExtra("name");
    }

    @Override
    protected void initViews() {
        nameField = (EditText) findViewById(R.id.edt_name);
    }

    public void onBtnOk(View view) {
        final String name = nameField.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.pls_enter_your_name);
            return;
        }
        // The name is not trimmed, so leading or trailing spaces reach the validator and the
        // server as typed.
        if (!TextValidator.isValidUsername(name)) {
            ToastUtils.show(R.string.invalid_user_name);
            return;
        }

        CoachApi.updateName(name, new AuthSubscriber<Void>(this) {
            @Override
            public void handleData(Void aVoid) {
                ToastUtils.show(R.string.success_to_modify_username);
                Intent intent = new Intent();
                // The key "name" must match what PersonalInfoActivity reads when the request code
                // is REQUEST_MODIFY_NAME.
                intent.putExtra("name", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected void initData() {
        nameField.setText(oldName);
    }

    @Override
    protected void releaseResources() {

    }

    public static Intent createIntent(Context context, String name) {
        Intent intent = new Intent(context, ModifyNameActivity.class);
        intent.putExtra("name", name);
        return intent;
    }
}
