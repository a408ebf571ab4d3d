/*
 * Loads pass-rate statistics and shows the totals in four text views plus a per-class list. One
 * request in initData drives a StatusLayout through progress, content, empty or error modes, and
 * the layout's retry button simply calls initData again. The adapter must exist before the
 * RecyclerView is given it, which is why initAdapter runs inside initViews before setAdapter.
 */
package com.renlalio.coach.features.statistics;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.adapter.RVViewHolder;
import com.bbf.common.adapter.SingleRVAdapter;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.view.StatusLayout;
import com.renlalio.coach.R;
import com.renlalio.coach.network.api.AuthObserver;
import com.renlalio.coach.network.SubjectFormatter;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.bean.BeanGetStudentPassRateStatics;

public class StudentPassRateActivity extends BaseActivity {

    /**
     * Summary fields for the whole result, filled with numbers only when the class list is
     * non-empty.
     */
    private TextView totalNumText, joinNumText, passNumText, passRateText;

    /**
     * Built in initAdapter; handleData replaces its rows with each new result.
     */
    private SingleRVAdapter<BeanGetStudentPassRateStatics.BeanClassInfo> adapter;

    private StatusLayout statusLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_pass_rate;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.titleBar_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        totalNumText = (TextView) findViewById(R.id.tv_all_num);
        joinNumText = (TextView) findViewById(R.id.tv_num_join);
        passNumText = (TextView) findViewById(R.id.tv_num_pass);
        passRateText = (TextView) findViewById(R.id.tv_pass_rate);

        statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        statusLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the full request, including the progress mode set in onStart.
                initData();
            }
        });

        initAdapter();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initAdapter() {
        // Each row shows one class: subject name from SubjectFormatter, counts as plain numbers
        // and the rate with a percent sign, e.g. a pass rate of 85 shows as "85%".
        adapter = new SingleRVAdapter<BeanGetStudentPassRateStatics.BeanClassInfo>(this, R.layout.item_student_pass_rate) {
            @Override
            protected void convert(RVViewHolder holder, BeanGetStudentPassRateStatics.BeanClassInfo bean) {
                holder.setText(R.id.tv_class_name, SubjectFormatter.getSubjectName(bean.getSubject()))
                        .setText(R.id.tv_number_passengers, String.valueOf(bean.getPass()))
                        .setText(R.id.tv_current_number, String.valueOf(bean.getCurrent_student()))
                        .setText(R.id.tv_number_join, String.valueOf(bean.getExamination()))
                        .setText(R.id.tv_pass_rate, bean.getPass_rate() + "%");
            }
        };
    }

    @Override
    protected void initData() {
        CoachApi.getPassRateStatistics(new AuthObserver<BeanGetStudentPassRateStatics>(this) {
            @Override
            public void onStart() {
                statusLayout.setMode(StatusLayout.Mode.PROGRESS);
            }

            @Override
            public void onCompleted() {
                statusLayout.setMode(StatusLayout.Mode.COMPLETED);
            }

            @Override
            public void handleData(BeanGetStudentPassRateStatics data) {
                // Emptiness is judged by the class list alone: an empty list puts the placeholder
                // text in all four totals even if the totals themselves came back non-zero.
                if (data.getList().isEmpty()) {
                    totalNumText.setText("暂无数据");
                    joinNumText.setText("暂无数据");
                    passNumText.setText("暂无数据");
                    passRateText.setText("暂无数据");
                    statusLayout.setMode(StatusLayout.Mode.EMPTY);
                } else {
                    // Numbers are turned into strings because an int passed straight to setText is
                    // read as a resource id.
                    totalNumText.setText(String.valueOf(data.getTeach_number()));
                    joinNumText.setText(String.valueOf(data.getExamination()));
                    passNumText.setText(String.valueOf(data.getPass()));
                    passRateText.setText(data.getPass_rate() + "%");
                    // Rows are set before switching to CONTENT, so the list is already filled when
                    // it becomes visible.
                    adapter.setData(data.getList());
                    statusLayout.setMode(StatusLayout.Mode.CONTENT);
                }
            }

            @Override
            public void onApiError(ApiException e) {
                // Only the mode changes on error; totals and rows from an earlier load are left as
                // they were.
                statusLayout.setMode(StatusLayout.Mode.ERROR);
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StudentPassRateActivity.class);
        context.startActivity(intent);
    }
}
