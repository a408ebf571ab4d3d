/*
 * Searches the coach's students by text and pages the results into a MyStudentListAdapter. It uses
 * the status layout and list inherited from the base search screen. search fetches page 1 and
 * replaces the adapter data, while loadMore fetches the next page and appends it. Both share the
 * page field, which stays advanced only when a later page brings students.
 */
package com.renlalio.coach.features.main.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bbf.common.api.rx.ApiException;
import com.bbf.common.activity.BaseSearchActivity;
import com.bbf.common.util.ToastUtils;
import com.bbf.common.view.StatusLayout;
import com.renlalio.coach.R;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.bean.BeanGetMyStudentList;
import com.renlalio.coach.network.api.AuthObserver;

public class SearchStudentActivity extends BaseSearchActivity {
    private MyStudentListAdapter adapter;
    /**
     * Last page loaded. search sets it back to 1 and loadMore moves it forward.
     */
    private int page = 1;

    @Override
    protected String getSearchHint() {
        return "搜索学员";
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new MyStudentListAdapter(this, R.layout.item_main_student);
        return adapter;
    }

    @Override
    public void search(String text) {
        // A new search asks for page 1 and resets the page field, so the next load-more asks for
        // page 2.
        page = 1;
        CoachApi.searchMyStudents(text, 1, new AuthObserver<BeanGetMyStudentList>(this) {
            @Override
            public void onStart() {
                statusLayout.setMode(StatusLayout.Mode.PROGRESS);
            }

            @Override
            public void onCompleted() {
                statusLayout.setMode(StatusLayout.Mode.COMPLETED);
            }

            @Override
            public void handleData(BeanGetMyStudentList list) {
                // An empty first page switches the screen to the empty state and leaves the
                // adapter data as it was.
                if (list.getList().isEmpty()) {
                    statusLayout.setMode(StatusLayout.Mode.EMPTY);
                } else {
                    adapter.setData(list.getList());
                    statusLayout.setMode(StatusLayout.Mode.CONTENT);
                }
            }

            @Override
            public void onApiError(ApiException exception) {
                statusLayout.setMode(StatusLayout.Mode.ERROR);
            }
        });
    }

    @Override
    public void loadMore(String text) {
        // page is raised before the request so that it names the page being asked for. An empty
        // result or an error lowers it again, so the next load-more repeats the same page.
        // Example: with page 2 loaded, this asks for 3; if 3 comes back empty, page returns to 2
        // and the next attempt asks for 3 again.
        CoachApi.searchMyStudents(text, ++page, new AuthObserver<BeanGetMyStudentList>(this) {
            @Override
            public void onCompleted() {
                recyclerView.loadMoreComplete();
            }

            @Override
            public void handleData(BeanGetMyStudentList list) {
                recyclerView.loadMoreComplete();
                if (list.getList().isEmpty()) {
                    --page;
                } else {
                    adapter.addData(list.getList());
                }
            }

            @Override
            public void onApiError(ApiException exception) {
                --page;
                recyclerView.loadMoreComplete();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchStudentActivity.class));
    }
}
