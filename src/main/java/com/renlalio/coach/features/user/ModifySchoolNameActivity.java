/*
 * Edits the driving school name. The current value arrives in EXTRA_SCHOOL_NAME and prefills the
 * field, and on confirm the trimmed text is sent with CoachApi.updateSchoolName. On success the
 * saved value goes back in the same extra with RESULT_OK and the screen finishes.
 * PersonalInfoActivity then stores the value in the account.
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
import com.bbf.common.util.ToastUtils;
import com.renlalio.coach.R;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.api.AuthSubscriber;

public class ModifySchoolNameActivity extends BaseActivity {
    private EditText schoolNameField;
    private String schoolName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_school_name;
    }

    @Override
    protected void initParams() {
        schoolName = getIntent().getStringExtra(EXTRA_SCHOOL_NAME);
    }

    @Override
    protected void initViews() {
        schoolNameField = (EditText) findViewById(R.id.edt_school_name);
    }

    @Override
    protected void initData() {
        schoolNameField.setText(this.schoolName);
    }

    @Override
    protected void releaseResources() {

    }

    public void onBtnOk(View view) {
        // Trimming first makes input of only spaces count as empty and get rejected; for example,
        // "   " becomes "".
        final String name = schoolNameField.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.pls_enter_school_name);
            return;
        }
        CoachApi.updateSchoolName(name, new AuthSubscriber<Void>(this) {
            @Override
            public void handleData(Void aVoid) {
                ToastUtils.show(R.string.success_to_modify_chool_name);
                Intent intent = new Intent();
                // The trimmed name is returned, the same value the server received.
                intent.putExtra(EXTRA_SCHOOL_NAME, name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * This has the same value as PersonalInfoActivity's own EXTRA_SCHOOL_NAME, which is how the
     * caller finds the result.
     */
    private static final String EXTRA_SCHOOL_NAME = "extra_school_name";

    public static Intent createIntent(Context context, String schoolName) {
        Intent intent = new Intent(context, ModifySchoolNameActivity.class);
        intent.putExtra(EXTRA_SCHOOL_NAME, schoolName);
        return intent;
    }
}
