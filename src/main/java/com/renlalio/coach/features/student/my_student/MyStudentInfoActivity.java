/*
 * Shows one student's profile and exam score history, and lets the coach call the student or
 * recommend them. start passes the BeanStudent as a Serializable extra, and initParams reads it
 * back. initViews binds the views, then initData fetches the detail by student id and fills them.
 * The class type label comes from the passed BeanStudent and everything else from the fetched
 * detail. The recommend button opens RecommendDialog, whose text goes to
 * CoachApi.recommendStudent; on success the button is disabled.
 */
package com.renlalio.coach.features.student.my_student;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.adapter.RVViewHolder;
import com.bbf.common.adapter.SingleRVAdapter;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ImageLoader;
import com.bbf.common.util.PhoneUtil;
import com.bbf.common.util.ToastUtils;
import com.bbf.common.view.StatusLayout;
import com.renlalio.coach.R;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.SubjectFormatter;
import com.renlalio.coach.bean.BeanGetMyStudentList.BeanStudent;
import com.renlalio.coach.bean.BeanGetStudentDetail;
import com.renlalio.coach.bean.BeanGetStudentDetail.BeanDetail;
import com.renlalio.coach.bean.BeanGetStudentDetail.BeanScore;
import com.renlalio.coach.network.api.AuthObserver;
import com.renlalio.coach.network.api.AuthSubscriber;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @desc 学生详细信息
 */

public class MyStudentInfoActivity extends BaseActivity {

    /**
     * Entry passed in by start. It supplies the id for the detail request and the class type for
     * the class name label, so it must be non-null before initData runs.
     */
    private BeanStudent student;

    private StatusLayout statusLayout;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView genderView;
    private TextView jobView;
    private TextView classNameView;
    private RecyclerView scoresView;
    private TextView emptyView;
    private Button recommendButton;

    /**
     * The "bean_student" key must match the one initParams reads with getSerializableExtra.
     */
    public static void start(Context context, BeanStudent student) {
        Intent intent = new Intent(context, MyStudentInfoActivity.class);
        intent.putExtra("bean_student", student);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_student_info;
    }

    @Override
    protected void initParams() {
        // Null when the activity is started without the extra; initData then dereferences it on
        // its first line.
        student = (BeanStudent) getIntent().getSerializableExtra("bean_student");
    }

    @Override
    protected void initViews() {
        statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        // Retry repeats the whole detail request, including the progress state.
        statusLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        avatarView = (CircleImageView) findViewById(R.id.iv_student_avatar);
        nameView = (TextView) findViewById(R.id.tv_student_name);
        genderView = (TextView) findViewById(R.id.tv_gender);
        jobView = (TextView) findViewById(R.id.tv_job);
        classNameView = (TextView) findViewById(R.id.tv_class_name);
        scoresView = (RecyclerView) findViewById(R.id.recyclerView);
        scoresView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (TextView) findViewById(R.id.tv_empty);
        recommendButton = (Button) findViewById(R.id.btn_recommend_student);
    }

    @Override
    protected void initData() {
        CoachApi.getStudentDetail(student.getStudent_id(), new AuthObserver<BeanGetStudentDetail>(this) {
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
            public void handleData(BeanGetStudentDetail data) {
                // A missing response or a missing detail object is shown as EMPTY rather than as
                // an error.
                if (data == null || data.getDetail() == null) {
                    statusLayout.setMode(StatusLayout.Mode.EMPTY);
                } else {
                    final BeanDetail beanDetail = data.getDetail();
                    ImageLoader.load(MyStudentInfoActivity.this, beanDetail.getAvatar(), avatarView, R.drawable.default_student_avatar);
                    nameView.setText(beanDetail.getStudent_name());
                    // Sex 0 is shown as 男; every other value, including unexpected ones, is shown
                    // as 女.
                    genderView.setText(beanDetail.getSex() == 0 ? "男" : "女");
                    jobView.setText(beanDetail.getOccupation());
                    // Joins two sources: the class type name comes from the list entry, the
                    // subject name from the fetched detail.
                    classNameView.setText(SubjectFormatter.getClassTypeName(student.getType())
                            + SubjectFormatter.getSubjectName(beanDetail.getSubject()));

                    // With no scores the list is hidden and the empty text view shown instead.
                    // This assumes getScores() is never null.
                    if (beanDetail.getScores().isEmpty()) {
                        scoresView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // A new adapter is built on each successful load, so a retry replaces the
                        // previous rows instead of appending.
                        scoresView.setAdapter(new SingleRVAdapter<BeanScore>(MyStudentInfoActivity.this,
                                beanDetail.getScores(), R.layout.item_student_detail_score) {

                            @Override
                            protected void convert(RVViewHolder holder, BeanScore item) {
                                // Each row shows time, subject name, score with the 分 suffix and a
                                // pass flag. Qualified rows show 合格 in opaque light blue
                                // 0xFF9ED5F6, others 不合格 in opaque red 0xFFFF2842.
                                holder.setText(R.id.tv_time, item.getTime())
                                        .setText(R.id.tv_subject, SubjectFormatter.getSubjectName(item.getSubject()))
                                        .setText(R.id.tv_score, item.getScores() + "分")
                                        .setText(R.id.tv_pass_flag,
                                                item.isQualified() ? "合格" : "不合格",
                                                item.isQualified() ? 0xFF9ED5F6 : 0xFFFF2842);
                            }
                        });
                    }

                    //拨打学生电话
                    findViewById(R.id.ll_call_phone_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The phone number comes from the detail captured when the listener
                            // was set, so it reflects the latest successful load.
                            PhoneUtil.callPhone("拨打电话", MyStudentInfoActivity.this, beanDetail.getStudent_mobile());
                        }
                    });

                    // An already-recommended student gets a disabled button. Nothing here
                    // re-enables it, so once disabled it stays disabled for this screen.
                    if (beanDetail.isRecommend()) {
                        recommendButton.setEnabled(false);
                    }

                    //显示推荐对话框
                    recommendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the detail's getId(), not the student_id used for the detail
                            // request.
                            showRecommendDialog(beanDetail.getId());
                        }
                    });

                    // CONTENT is set only after every view has been filled.
                    statusLayout.setMode(StatusLayout.Mode.CONTENT);
                }
            }
        });
    }

    /********************************************************************
     * Description: 显示推荐对话框
     ******************************************************************/
    private void showRecommendDialog(final int studentId) {
        // A new dialog is created for every click; the listener must be set before show.
        RecommendDialog dialog = new RecommendDialog();
        dialog.setInputListener(new RecommendDialog.InputListener() {
            @Override
            public void onContentEntered(String content) {
                // Blank text shows a prompt toast and sends no request.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(R.string.pls_enter_recommend_content);
                } else {
                    // On success the button is disabled and a confirmation toast shown; on failure
                    // only the server message is shown, and the button stays enabled for another
                    // try.
                    CoachApi.recommendStudent(studentId, content, new AuthSubscriber<Void>(MyStudentInfoActivity.this) {

                        @Override
                        public void handleData(Void data) {
                            recommendButton.setEnabled(false);
                            ToastUtils.show("推荐成功");
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            ToastUtils.show(e.getMessage());
                        }
                    });
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void releaseResources() {

    }

}
