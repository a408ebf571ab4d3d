/*
 * Fetches the current account from the server, saves it to the session, and fills in three things:
 * the student-chooses-coach toggle, the student limit and the current student count. Changing the
 * toggle sends setCoachChoose. On success the screen keeps the new value, and on failure it flips
 * the toggle back. The capacity row can only be used while the toggle is on. Tapping it opens
 * StudentsCapacityActivity with request code 1, and the limit returned from there replaces the one
 * shown.
 */
package com.renlalio.coach.features.booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.api.rx.subscriber.ProgressSubscriber;
import com.bbf.common.util.ToastUtils;
import com.renlalio.coach.R;
import com.renlalio.coach.bean.BeanAccount;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.api.AuthSubscriber;
import com.renlalio.coach.session.SessionManager;

/**
 * 自定义预约设置
 */
public class BookingSettingActivity extends BaseActivity {

    /**
     * The listener on this toggle is attached only after the account loads, and it is swapped out
     * while a failed save is being undone.
     */
    private ToggleButton coachChooseToggle;
    private LinearLayout studentsCapacityLayout;
    private TextView studentsCapacityTitle;
    private TextView studentsCapacityText;
    private TextView currentStudentCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_booking_setting;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        coachChooseToggle = findViewById(R.id.tgbtn_student_choose_coach);
        studentsCapacityLayout = findViewById(R.id.ll_students_capacity);
        studentsCapacityTitle = findViewById(R.id.tv_student_capacity_title);
        studentsCapacityText = findViewById(R.id.tv_student_capacity);
        currentStudentCount = findViewById(R.id.tv_current_student_count);
    }

    @Override
    protected void initData() {
        // All the screen wiring below happens inside the success callback, so nothing is clickable
        // until the account has loaded.
        CoachApi.getCurrentAccount(new ProgressSubscriber<BeanAccount>(this) {
            @Override
            public void onSuccess(BeanAccount beanAccount) {
                SessionManager.saveAccount(beanAccount);
                final BeanAccount.UserBean user = beanAccount.getUser();

                // The state is applied and setChecked is called before the listener is attached.
                // This way, filling in the loaded value does not send a save request back to the
                // server.
                applyCapacityEnabled(user.isCoach_choose());
                coachChooseToggle.setChecked(user.isCoach_choose());
                coachChooseToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        saveCoachChoose(isChecked);
                    }
                });

                // The student limit arrives as a string and is shown as is. The click handler
                // later parses the shown limit as an int to pass to the capacity screen.
                studentsCapacityText.setText(user.getStudent_limit());
                studentsCapacityLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 1 here must match the check in onActivityResult.
                        Intent intent = StudentsCapacityActivity.createIntent(BookingSettingActivity.this,
                                Integer.parseInt(studentsCapacityText.getText().toString()));
                        startActivityForResult(intent, 1);
                    }
                });

                currentStudentCount.setText(user.getCurrent_student());
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Sends the new toggle value. On success it shows a toast and enables or disables the capacity
     * row to match the value that was saved.
     */
    private void saveCoachChoose(final boolean coachChoose) {
        CoachApi.setCoachChoose(coachChoose, new AuthSubscriber<Void>(this) {
            @Override
            public void handleData(Void aVoid) {
                ToastUtils.show(R.string.success_to_modify_student_choose_coach);
                applyCapacityEnabled(coachChoose);
            }

            @Override
            public void onFailure(ApiException e) {
                // Revert the toggle without triggering the listener again
                coachChooseToggle.setOnCheckedChangeListener(null);
                // Flipping the current state restores the earlier value. For example, if the user
                // turns it on and the server fails, the toggle goes back off and the capacity row
                // is disabled again.
                coachChooseToggle.setChecked(!coachChooseToggle.isChecked());
                applyCapacityEnabled(coachChooseToggle.isChecked());
                // Attaches a listener that works like the one in initData, so later changes are
                // saved again.
                coachChooseToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        saveCoachChoose(isChecked);
                    }
                });
            }
        });
    }

    /**
     * When the toggle is on, the row gets a white background with black and light-blue text. When
     * it is off, the row turns gray with dark-gray text. A disabled layout does not fire its click
     * listener, so the capacity screen can only be opened while the toggle is on.
     */
    private void applyCapacityEnabled(boolean coachChoose) {
        if (coachChoose) {
            studentsCapacityLayout.setEnabled(true);
            studentsCapacityLayout.setBackgroundColor(Color.WHITE);
            studentsCapacityTitle.setTextColor(ContextCompat.getColor(this, R.color.text_black));
            studentsCapacityText.setTextColor(ContextCompat.getColor(this, R.color.text_light_blue));
        } else {
            studentsCapacityLayout.setEnabled(false);
            studentsCapacityLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_gray5));
            studentsCapacityTitle.setTextColor(ContextCompat.getColor(this, R.color.text_dark_gray));
            studentsCapacityText.setTextColor(ContextCompat.getColor(this, R.color.text_dark_gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result carries "student_num" as a String. It is shown as is, and the next click
        // parses it back to an int.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String studentNum = data.getStringExtra("student_num");
            studentsCapacityText.setText(studentNum);
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Opens the screen with no extras; all its data comes from the server call in initData.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, BookingSettingActivity.class);
        context.startActivity(i);
    }
}
