/*
 * Edits the student limit. The current limit arrives as an int extra under "student_num" and is
 * used to prefill the input. The OK button checks the entered text and sends it with
 * updateStudentLimit. On success it returns the entered text as a String extra under the same key
 * with RESULT_OK and closes. On failure it shows a toast and stays open.
 */
package com.renlalio.coach.features.booking;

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

/**
 * 学生容量
 */
public class StudentsCapacityActivity extends BaseActivity {

    private EditText capacityEdit;
    /**
     * Comes from the int extra, and falls back to 0 when the extra is missing.
     */
    private int studentLimit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_students_capacity;
    }

    @Override
    protected void initParams() {
        studentLimit = getIntent().getIntExtra("student_num", 0);
    }

    @Override
    protected void initViews() {
        capacityEdit = findViewById(R.id.edt_student_capacity);
        // The value goes through String.valueOf because setText with an int would treat it as a
        // resource id.
        capacityEdit.setText(String.valueOf(studentLimit));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Rejects an empty input or a literal "0". Any other value is parsed as an int and sent with
     * updateStudentLimit.
     */
    public void onBtnOk(View view) {
        // Trimming turns "  12 " into "12" before the empty and "0" checks.
        final String capacity = capacityEdit.getText().toString().trim();
        if (TextUtils.isEmpty(capacity)) {
            ToastUtils.show(R.string.pls_enter_num_of_student);
        } else if ("0".equals(capacity)) {
            ToastUtils.show(R.string.at_leas_one_student);
        } else {
            CoachApi.updateStudentLimit(Integer.parseInt(capacity), new AuthSubscriber<Void>(this) {
                @Override
                public void handleData(Void aVoid) {
                    ToastUtils.show(R.string.success_to_modify_student_limit);
                    Intent intent = new Intent();
                    // The limit is returned as the entered String rather than the parsed int,
                    // because the caller reads it with getStringExtra.
                    intent.putExtra("student_num", capacity);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(ApiException e) {
                    ToastUtils.show(R.string.failure_to_modify_student_limit);
                }
            });
        }
    }

    /**
     * Puts the limit as an int under the key that initParams reads.
     */
    public static Intent createIntent(Context context, int studentLimit) {
        Intent intent = new Intent(context, StudentsCapacityActivity.class);
        intent.putExtra("student_num", studentLimit);
        return intent;
    }
}
