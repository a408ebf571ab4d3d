/*
 * Shows a paged, pull-to-refresh list of students for one exam class type, fetched through
 * CoachApi.getExamStudentList. newInstance stores the class type in the arguments, and initViews
 * reads it back. loadData and pull-to-refresh both request page 1 and replace the adapter's data.
 * Load-more requests the next page and appends to the list. pageIndex is the shared page cursor,
 * and StatusLayout switches between progress, error, empty and content states.
 */
package com.renlalio.coach.features.student.exam;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.bbf.common.view.LazyLoadFragment;
import com.bbf.common.view.StatusLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.renlalio.coach.R;
import com.renlalio.coach.bean.BeanGetExamStudentList;
import com.renlalio.coach.network.api.AuthObserver;
import com.renlalio.coach.network.CoachApi;

public class StudentListFragment extends LazyLoadFragment {

    /**
     * Exam class type sent with every list request; it is 1 when the "class_type" argument is
     * absent.
     */
    private int classType;

    /**
     * Number of the last page whose data is in the list. A refresh resets it to 1, load-more
     * increments it before the request, and a failed or empty page rolls it back.
     */
    private int pageIndex = 1;  //分页加载页码

    private StatusLayout statusLayout;
    private XRecyclerView recyclerView;
    private ExamStudentListAdapter adapter;

    /**
     * The "class_type" key must match the one initViews reads.
     */
    public static StudentListFragment newInstance(int classType) {
        StudentListFragment fragment = new StudentListFragment();
        Bundle args = new Bundle();
        args.putInt("class_type", classType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_student_list;
    }

    @Override
    public void initViews(View view) {
        classType = getArguments().getInt("class_type", 1);
        statusLayout = (StatusLayout) view.findViewById(R.id.status_layout);
        // Retry reruns the full first-page load with the progress state.
        statusLayout.setRetryListener(new View.OnClickListener() {   //设置点击重试监听器
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        adapter = new ExamStudentListAdapter(getContext(), R.layout.item_student_exam);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {  //设置上拉和下拉监听器
            @Override
            public void onRefresh() {  //刷新
                loadStudents();
            }

            @Override
            public void onLoadMore() {  //加载更多
                loadMoreStudents();
            }
        });
    }

    /**
     * @Title loadStudents
     * @Description 获取所有所需考试类型的学生信息
     * @Return void
     */
    private void loadStudents() {
        // Resetting here makes the next load-more ask for page 2 again after a refresh.
        pageIndex = 1;
        CoachApi.getExamStudentList(1, classType, new AuthObserver<BeanGetExamStudentList>(getActivity()) {
            @Override
            public void onCompleted() {
                // Each callback calls refreshComplete, so the header spinner stops whether the
                // request succeeds, fails or completes.
                recyclerView.refreshComplete();
            }

            @Override
            public void onApiError(ApiException e) {
                recyclerView.refreshComplete();
                // A failed refresh replaces the whole list with the error state, not a toast.
                statusLayout.setMode(StatusLayout.Mode.ERROR);
            }

            @Override
            public void handleData(BeanGetExamStudentList data) {
                recyclerView.refreshComplete();
                // An empty first page shows the EMPTY state; otherwise setData replaces the old
                // rows.
                if (data.getList().isEmpty()) {
                    statusLayout.setMode(StatusLayout.Mode.EMPTY);
                } else {
                    adapter.setData(data.getList());
                    statusLayout.setMode(StatusLayout.Mode.CONTENT);
                }
            }
        });
    }

    /**
     * @Title loadMoreStudents
     * @Description 加载更多报考该类型的学生
     * @Return void
     */
    private void loadMoreStudents() {
        // The pre-increment advances the cursor before sending. For example, with pageIndex 1,
        // page 2 is requested and pageIndex becomes 2 right away.
        CoachApi.getExamStudentList(++pageIndex, classType, new AuthObserver<BeanGetExamStudentList>(getActivity()) {

            @Override
            public void onCompleted() {
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onApiError(ApiException e) {
                // Undoes the increment so the next load-more retries the same page: pageIndex 3
                // fails, goes back to 2, and the next attempt asks for 3 again.
                --pageIndex;
                recyclerView.loadMoreComplete();
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void handleData(BeanGetExamStudentList data) {
                recyclerView.loadMoreComplete();
                if (data.getList().isEmpty()) {
                    // An empty page means there is no more data; stepping back keeps pageIndex on
                    // the last page that actually had rows.
                    --pageIndex;
                } else {
                    // Appends, unlike setData on refresh, so earlier pages stay visible.
                    adapter.addData(data.getList());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Always fetches page 1 and leaves pageIndex as it is.
        CoachApi.getExamStudentList(1, classType, new AuthObserver<BeanGetExamStudentList>(getActivity()) {
            @Override
            public void onStart() {
                statusLayout.setMode(StatusLayout.Mode.PROGRESS);
            }

            @Override
            public void onCompleted() {
                statusLayout.setMode(StatusLayout.Mode.COMPLETED);
            }

            @Override
            public void onApiError(ApiException e) {
                statusLayout.setMode(StatusLayout.Mode.ERROR);
            }

            @Override
            public void handleData(BeanGetExamStudentList data) {
                if (data.getList().isEmpty()) {
                    statusLayout.setMode(StatusLayout.Mode.EMPTY);
                } else {
                    adapter.setData(data.getList());
                    statusLayout.setMode(StatusLayout.Mode.CONTENT);
                }
            }
        });
    }

}
