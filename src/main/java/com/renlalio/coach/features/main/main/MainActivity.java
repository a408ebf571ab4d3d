/*
 * Runs the coach's home screen. initViews finds the views and builds the adapters, and the loads
 * started in initData use them, so those must exist first. Banners fill a horizontal list, while
 * the coach's students load a page at a time into a pull-to-refresh list inside a StatusLayout:
 * page 1 replaces the rows and picks the empty, content or error state, and later pages append and
 * roll the page counter back when nothing comes. Taps on the top bar open other screens or the
 * drawer, and the SlideMenuListener methods open settings, password change, statistics or the
 * profile.
 */
package com.renlalio.coach.features.main.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.adapter.RVViewHolder;
import com.bbf.common.adapter.SingleRVAdapter;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.bbf.common.view.StatusLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.renlalio.coach.R;
import com.renlalio.coach.bean.BeanBannerList;
import com.renlalio.coach.bean.BeanGetMyStudentList;
import com.renlalio.coach.features.account.password.ModifyPasswordActivity;
import com.renlalio.coach.features.banner.H5BrowserActivity;
import com.renlalio.coach.features.booking.BookingSettingActivity;
import com.renlalio.coach.features.main.search.MyStudentListAdapter;
import com.renlalio.coach.features.main.search.SearchStudentActivity;
import com.renlalio.coach.features.main.slide.SlideMenuFragment;
import com.renlalio.coach.features.message.MessageCenterActivity;
import com.renlalio.coach.features.setting.SettingActivity;
import com.renlalio.coach.features.statistics.StudentPassRateActivity;
import com.renlalio.coach.features.student.exam.StudentExamListActivity;
import com.renlalio.coach.features.user.PersonalInfoActivity;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.api.AuthObserver;

/**
 * The main screen: the coach's own students (paged), the banners, the entries to the other screens and
 * the slide menu.
 */
public class MainActivity extends BaseActivity implements SlideMenuFragment.SlideMenuListener, View.OnClickListener {

    private DrawerLayout drawerLayout;
    private StatusLayout statusLayout;
    private XRecyclerView recyclerView;
    private MyStudentListAdapter adapter;
    private SingleRVAdapter<BeanBannerList.BeanBanner> bannerAdapter;
    /**
     * The last page asked for: loadStudents resets it to 1, and loadMoreStudents raises it before
     * each request and lowers it again on an empty or failed page, e.g. 1 becomes 2 on load-more
     * and goes back to 1 if page 2 comes back empty.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.tv_menu).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);
        findViewById(R.id.tv_exam_students).setOnClickListener(this);
        findViewById(R.id.tv_booking_setting).setOnClickListener(this);
        // A new SlideMenuFragment is put into the drawer's container; replace rather than add
        // leaves a single fragment there if this runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_slide_menu, new SlideMenuFragment()).commit();

        bannerAdapter = new SingleRVAdapter<BeanBannerList.BeanBanner>(this, R.layout.item_main_banner) {
            @Override
            protected void convert(RVViewHolder holder, final BeanBannerList.BeanBanner banner) {
                // The banner parameter is final so the listener can capture it; a tap opens
                // H5BrowserActivity with that banner's own title and url under the keys title and
                // url.
                holder.loadImage(R.id.iv_banner, banner.getImage(), R.drawable.icon_launcher)
                        .setText(R.id.tv_banner_title, banner.getTitle())
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this, H5BrowserActivity.class);
                                intent.putExtra("title", banner.getTitle());
                                intent.putExtra("url", banner.getUrl());
                                startActivity(intent);
                            }
                        });
            }
        };
        RecyclerView bannerView = findViewById(R.id.rv_banner);
        bannerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bannerView.setAdapter(bannerAdapter);

        statusLayout = findViewById(R.id.status_layout);
        // A tap on the error notice reloads from page 1, the same path as the first load and
        // pull-to-refresh.
        statusLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStudents();
            }
        });
        adapter = new MyStudentListAdapter(this, R.layout.item_main_student);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Pulling down reloads from page 1; reaching the end of the list asks for the next page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadStudents();
            }

            @Override
            public void onLoadMore() {
                loadMoreStudents();
            }
        });
    }

    @Override
    protected void initData() {
        loadStudents();
        // Banners load alongside the students and independently of them; onApiError does nothing,
        // so a failure leaves the banner strip as it was and no error state is shown.
        CoachApi.getBannerList(new AuthObserver<BeanBannerList>(this) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void handleData(BeanBannerList data) {
                bannerAdapter.setData(data.getList());
            }

            @Override
            public void onApiError(ApiException e) {
            }
        });
    }

    /**
     * First page, also used by pull-to-refresh and retry.
     */
    private void loadStudents() {
        // Resetting the counter means the next load-more asks for page 2 again, however many pages
        // were loaded before the refresh.
        page = 1;
        CoachApi.getMyStudentList(1, new AuthObserver<BeanGetMyStudentList>(this) {
            @Override
            public void onCompleted() {
                recyclerView.refreshComplete();
            }

            @Override
            public void handleData(BeanGetMyStudentList list) {
                // isEmpty is called on getList, so the list must not be null here; an empty first
                // page shows the empty notice, otherwise the page replaces the adapter's rows and
                // the content is shown.
                if (list.getList().isEmpty()) {
                    statusLayout.setMode(StatusLayout.Mode.EMPTY);
                } else {
                    adapter.setData(list.getList());
                    statusLayout.setMode(StatusLayout.Mode.CONTENT);
                }
            }

            @Override
            public void onApiError(ApiException e) {
                // The refresh indicator is also stopped on this path, and the error notice
                // replaces whichever state was showing.
                recyclerView.refreshComplete();
                statusLayout.setMode(StatusLayout.Mode.ERROR);
            }
        });
    }

    /**
     * The page is rolled back when the next page comes back empty or fails.
     */
    private void loadMoreStudents() {
        // ++page raises the counter before the request is built, so with page at 1 this asks for
        // page 2.
        CoachApi.getMyStudentList(++page, new AuthObserver<BeanGetMyStudentList>(this) {
            @Override
            public void onCompleted() {
                recyclerView.loadMoreComplete();
            }

            @Override
            public void handleData(BeanGetMyStudentList list) {
                // An empty page means nothing more came: the counter drops back so the next
                // load-more asks for the same page again, and nothing is appended.
                if (list.getList().isEmpty()) {
                    --page;
                } else {
                    adapter.addData(list.getList());
                }
            }

            @Override
            public void onApiError(ApiException e) {
                // A failure also rolls the page back and ends the load-more footer; unlike a
                // failed first page, the list stays visible and only a toast shows the error's
                // message.
                --page;
                recyclerView.loadMoreComplete();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Covers the five top-bar views registered in initViews; any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_menu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.tv_search:
                SearchStudentActivity.start(this);
                break;
            case R.id.tv_message:
                MessageCenterActivity.start(this);
                break;
            case R.id.tv_exam_students:
                StudentExamListActivity.start(this);
                break;
            case R.id.tv_booking_setting:
                BookingSettingActivity.start(this);
                break;
        }
    }

    @Override
    public void openSettings() {
        SettingActivity.start(this);
    }

    @Override
    public void openAccountSafe() {
        ModifyPasswordActivity.startModifyPasswordActivity(this);
    }

    @Override
    public void openAdmissionStatics() {
        StudentPassRateActivity.start(this);
    }

    @Override
    public void openUserInfo() {
        PersonalInfoActivity.start(this);
    }

    @Override
    public void openPersonInfo() {
        // openPersonInfo and openUserInfo both open the same personal info screen.
        PersonalInfoActivity.start(this);
    }

    @Override
    protected void releaseResources() {

    }

    public static void start(Context context) {
        // Starts the screen with no extras, as initParams reads none.
        context.startActivity(new Intent(context, MainActivity.class));
    }
}
