/*
 * Message center screen that loads messages page by page into a MessageAdapter and runs a delete
 * mode. initData shows the first page with progress, empty and error states. Pull-to-refresh
 * reloads page 1 and load-more appends the next page, and both share the page field. Edit,
 * select-all and delete taps go to the adapter through MessageListActions. The activity keeps its
 * own editMode and allSelected flags for the title button and the select/delete bar. After a batch
 * delete the adapter posts a MessageStub, which afterDeleteAllMessage uses to close that bar.
 */
package com.renlalio.coach.features.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.bbf.common.view.MyTitleBarBackOk;
import com.bbf.common.view.StatusLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.renlalio.coach.R;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.bean.BeanMessageList;
import com.renlalio.coach.network.api.AuthObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageCenterActivity extends BaseActivity {
    /**
     * Commands the activity sends to the list. MessageAdapter implements them and owns the
     * selection they act on.
     */
    public interface MessageListActions {
        void toggleEditMode();

        void selectAll(boolean select);

        void deleteSelected();
    }

    private MyTitleBarBackOk titleBar;
    private StatusLayout statusLayout;
    private XRecyclerView recyclerView;
    private MessageAdapter adapter;
    private View selectDeleteContainer;
    private ImageView selectAllIcon;
    /**
     * Drives only the title button text and the bottom bar; the adapter keeps its own flag. The
     * two stay in step because onBtnOk toggles both and both are reset after a batch delete.
     */
    private boolean editMode;
    private boolean allSelected;
    private int page = 1;
    private MessageListActions adapterActions;

    @Override
    protected int getLayoutId() {
        // EventBus registration happens when the base class asks for the layout id. onDestroy
        // unregisters, so MessageStub events are received until the screen is destroyed.
        EventBus.getDefault().register(this);
        return R.layout.activity_message_center;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void afterDeleteAllMessage(MessageStub stub) {
        // Runs after a successful batch delete in the adapter and closes the delete bar; the
        // adapter has already left its own edit mode.
        editMode = false;
        titleBar.setBtnOkText("删除");
        selectDeleteContainer.setVisibility(View.GONE);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        titleBar = (MyTitleBarBackOk) findViewById(R.id.titleBar);
        selectDeleteContainer = findViewById(R.id.ll_select_delete_container);
        selectAllIcon = (ImageView) findViewById(R.id.iv_select_all);

        findViewById(R.id.ll_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });

        statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        adapter = new MessageAdapter(this);
        adapterActions = adapter;
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Unlike a refresh, the first load drives the status layout. It shows the title button
        // only when the page has messages.
        CoachApi.getMessageList(1, 4, new AuthObserver<BeanMessageList>(this) {
            @Override
            public void onStart() {
                statusLayout.setMode(StatusLayout.Mode.PROGRESS);
            }

            @Override
            public void onApiError(ApiException exception) {
                statusLayout.setMode(StatusLayout.Mode.ERROR);
                ToastUtils.show(exception.getMessage());
            }

            @Override
            public void onCompleted() {
                statusLayout.setMode(StatusLayout.Mode.COMPLETED);
            }

            @Override
            public void handleData(BeanMessageList beanMessageList) {
                if (beanMessageList.getList().isEmpty()) {
                    statusLayout.setMode(StatusLayout.Mode.EMPTY);
                    titleBar.setButtonVisibility(View.GONE);
                } else {
                    adapter.setMessages(beanMessageList.getList());
                    statusLayout.setMode(StatusLayout.Mode.CONTENT);
                    titleBar.setButtonVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void onBtnOk(View v) {
        // Each press resets select-all, flips edit mode, swaps the button text and delete bar, and
        // toggles the adapter's mode, which also clears its selection.
        allSelected = false;
        selectAllIcon.setImageResource(R.drawable.icon_delete_msg_normal);
        editMode = !editMode;
        if (editMode) {
            titleBar.setBtnOkText("取消");
            selectDeleteContainer.setVisibility(View.VISIBLE);
        } else {
            titleBar.setBtnOkText("删除");
            selectDeleteContainer.setVisibility(View.GONE);
        }
        adapterActions.toggleEditMode();
    }

    private void toggleSelectAll() {
        // The icon and the adapter both follow allSelected. selectAll(false) clears every selected
        // id, including ones ticked row by row.
        allSelected = !allSelected;
        if (allSelected) {
            selectAllIcon.setImageResource(R.drawable.icon_delete_msg_selected);
        } else {
            selectAllIcon.setImageResource(R.drawable.icon_delete_msg_normal);
        }
        adapterActions.selectAll(allSelected);
    }

    private void deleteSelected() {
        adapterActions.deleteSelected();
    }

    private void loadFirstPage() {
        // Pull-to-refresh replaces the list with page 1 and resets the page field, so the next
        // load-more asks for page 2.
        page = 1;
        CoachApi.getMessageList(1, 4, new AuthObserver<BeanMessageList>(this) {
            @Override
            public void onApiError(ApiException exception) {
                recyclerView.refreshComplete();
                ToastUtils.show(exception.getMessage());
            }

            @Override
            public void onCompleted() {
                recyclerView.refreshComplete();
            }

            @Override
            public void handleData(BeanMessageList beanMessageList) {
                // setMessages replaces the list and inserts the spacer again, so the refreshed
                // page is laid out like the first load.
                adapter.setMessages(beanMessageList.getList());
            }
        });
    }

    private void loadNextPage() {
        // page is raised before the request and lowered again on error, so a failed load-more asks
        // for the same page next time. From page 1 this asks for 2, and after an error page is
        // back at 1. An empty page is still appended and leaves page raised.
        CoachApi.getMessageList(++page, 4, new AuthObserver<BeanMessageList>(this) {
            @Override
            public void onApiError(ApiException exception) {
                --page;
                ToastUtils.show(exception.getMessage());
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onCompleted() {
                recyclerView.loadMoreComplete();
            }

            @Override
            public void handleData(BeanMessageList beanMessageList) {
                adapter.appendMessages(beanMessageList.getList());
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageCenterActivity.class));
    }
}
