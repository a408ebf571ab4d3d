/*
 * Shows one student's exam details, fetched by the student id passed in the intent. start() stores
 * the id under "bean_student", initParams reads it, and initData requests the detail and fills the
 * fields while a StatusLayout shows progress, content, empty or error, its retry button rerunning
 * initData. The call button only works once a detail has loaded, since its listener is attached
 * inside handleData.
 */
package com.renlalio.coach.features.student.exam;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bbf.common.api.rx.ApiException;
import com.bbf.common.activity.BaseActivity;
import com.bbf.common.util.PhoneUtil;
import com.bbf.common.util.ImageLoader;
import com.bbf.common.view.StatusLayout;
import com.renlalio.coach.R;
import com.renlalio.coach.network.api.AuthObserver;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.SubjectFormatter;
import com.renlalio.coach.bean.BeanGetStudentDetail;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 学员考试信息页面;
 * */
public class StudentExamInfoActivity extends BaseActivity {

    /**
     * Read in initParams; -1 when the extra is absent, and that value is sent to the request
     * unchanged.
     */
    private int studentId;

    private StatusLayout statusLayout;

    private CircleImageView avatarImage;

    private TextView nameText, idText, genderText, jobText, classNameText, coachNameText, examTimeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_exam_info;
    }

    @Override
    protected void initParams() {
        studentId = getIntent().getIntExtra("bean_student", -1);
    }

    @Override
    protected void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.status_layout);     // 状态管理器;
        statusLayout.setRetryListener(new View.OnClickListener() {          // 重试回调;
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        avatarImage = (CircleImageView) findViewById(R.id.iv_student_avatar); // 学员头像;
        nameText = (TextView) findViewById(R.id.tv_student_name);           // 名字;
        idText = (TextView) findViewById(R.id.tv_id);                       // ID;
        genderText = (TextView) findViewById(R.id.tv_gender);               // 性别;
        jobText = (TextView) findViewById(R.id.tv_job);                     // 工作;
        classNameText = (TextView) findViewById(R.id.tv_class_name);        // 考试科目;
        coachNameText = (TextView) findViewById(R.id.tv_coach_name);        // 所属教练;
        examTimeText = (TextView) findViewById(R.id.tv_exam_time);          // 考试日期/时段;
    }

    @Override
    protected void initData() {
        CoachApi.getStudentDetail(studentId, new AuthObserver<BeanGetStudentDetail>(this) {

            @Override
            public void onStart() {
                statusLayout.setMode(StatusLayout.Mode.PROGRESS);
            }

            @Override
            public void onApiError(ApiException e) {
                statusLayout.setMode(StatusLayout.Mode.ERROR);
            }

            @Override
            public void onCompleted() {
                statusLayout.setMode(StatusLayout.Mode.COMPLETED);
            }

            @Override
            public void handleData(final BeanGetStudentDetail data) {
                // A null response or a null detail shows the empty mode instead of the form, so
                // the lines below read bean without further null checks.
                if (data != null && data.getDetail() != null) {
                    final BeanGetStudentDetail.BeanDetail bean = data.getDetail();
                    ImageLoader.load(StudentExamInfoActivity.this, bean.getAvatar(), avatarImage, R.drawable.default_student_avatar);   // 头像;
                    nameText.setText(bean.getStudent_name());       // 名字;
                    // Converted to a string because an int passed to setText is taken as a
                    // resource id.
                    idText.setText(String.valueOf(bean.getId()));   // Id;
                    // Sex 0 shows male; any other value shows female.
                    genderText.setText(bean.getSex() == 0 ? "男" : "女");  // 性别;
                    jobText.setText(bean.getOccupation());      // 职业;
                    classNameText.setText(SubjectFormatter.getSubjectName(bean.getSubject()));  // 考试科目;
                    coachNameText.setText(bean.getTeacher_name());  // 教练名字;
                    examTimeText.setText(bean.getExamination_time());   // 考试时间;
                    // Attached on each successful load, so after a retry the button dials the
                    // number from the latest detail; before any load this code gives it no
                    // listener.
                    findViewById(R.id.ll_call_phone_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 拨打电话;
                            PhoneUtil.callPhone("拨打电话", StudentExamInfoActivity.this, bean.getStudent_mobile());
                        }
                    });

                    // CONTENT is set only after every field is filled, so the form appears with
                    // this response's values already in place.
                    statusLayout.setMode(StatusLayout.Mode.CONTENT);
                } else {
                    statusLayout.setMode(StatusLayout.Mode.EMPTY);
                }
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Stores the id under the key initParams reads.
     */
    public static void start(Context context, int studentId) {
        Intent intent = new Intent(context, StudentExamInfoActivity.class);
        intent.putExtra("bean_student", studentId);
        context.startActivity(intent);
    }
}
