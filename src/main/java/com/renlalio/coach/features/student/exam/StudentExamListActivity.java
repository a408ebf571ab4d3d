/*
 * Exam student list screen where two views share one area: a five-tab pager of StudentListFragment
 * pages and a search result list inside a StatusLayout. A search hides the pager and shows the
 * results; tapping any tab clears and hides the results and shows the pager again. Tab
 * highlighting follows both tab taps and page changes through selectTab.
 */
package com.renlalio.coach.features.student.exam;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bbf.common.api.rx.ApiException;
import com.bbf.common.activity.BaseActivity;
import com.bbf.common.view.MyFragmentPagerAdapter;
import com.bbf.common.view.NoScrollViewPager;
import com.bbf.common.view.SearchView;
import com.bbf.common.view.StatusLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.renlalio.coach.R;
import com.renlalio.coach.network.api.AuthObserver;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.bean.BeanGetExamStudentList;

import java.util.ArrayList;
import java.util.List;

public class StudentExamListActivity extends BaseActivity implements View.OnClickListener {

    private SearchView searchView;

    private StatusLayout statusLayout;

    /**
     * Hosts the search results only; the tab pages are separate fragments in the pager.
     */
    private XRecyclerView recyclerView;

    /**
     * Adapter for search results; the pager adapter in initViews is a separate local variable with
     * the same name, so this field keeps pointing at the search adapter.
     */
    private ExamStudentListAdapter adapter;

    private TextView classOneTab, classTwoTab, classThreeTab, classFourTab, classAllTab;

    private NoScrollViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_exam_list;
    }

    @Override
    protected void initParams() {

    }

    /**
     * Switches the shared area to the search view first, then requests students matching the
     * keyword with a fixed 1; an empty list shows the empty mode and leaves the adapter's earlier
     * rows untouched.
     */
    private void loadStudents(String keyword) {
        viewPager.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        CoachApi.searchExamStudents(keyword, 1, new AuthObserver<BeanGetExamStudentList>(this) {

            @Override
            public void onStart() {
                statusLayout.setMode(StatusLayout.Mode.PROGRESS);
            }

            @Override
            public void onCompleted() {
                statusLayout.setMode(StatusLayout.Mode.COMPLETED);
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

            @Override
            public void onApiError(ApiException e) {
                statusLayout.setMode(StatusLayout.Mode.ERROR);
            }
        });
    }

    @Override
    protected void initViews() {
        searchView = (SearchView) findViewById(R.id.sv_search_view);
        statusLayout = (StatusLayout) findViewById(R.id.search_st);
        // Each submitted search text goes straight to loadStudents, which replaces the pager with
        // results.
        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onSearch(String input) {
                // 按照关键字进行搜索;
                loadStudents(input);
            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.rv_search);
        adapter = new ExamStudentListAdapter(this, R.layout.item_student_exam);
        recyclerView.setAdapter(adapter);
        classOneTab = (TextView) findViewById(R.id.tv_class_one);
        classOneTab.setOnClickListener(this);
        classTwoTab = (TextView) findViewById(R.id.tv_class_two);
        classTwoTab.setOnClickListener(this);
        classThreeTab = (TextView) findViewById(R.id.tv_class_three);
        classThreeTab.setOnClickListener(this);
        classFourTab = (TextView) findViewById(R.id.tv_class_four);
        classFourTab.setOnClickListener(this);
        classAllTab = (TextView) findViewById(R.id.tv_class_all);
        classAllTab.setOnClickListener(this);

        // Page order fixes the tab mapping: positions 0 to 3 get the fragments made with 1 to 4,
        // and position 4, the all tab, gets the one made with 0.
        List<Fragment> fragments = new ArrayList<>(5);
        fragments.add(StudentListFragment.newInstance(1));
        fragments.add(StudentListFragment.newInstance(2));
        fragments.add(StudentListFragment.newInstance(3));
        fragments.add(StudentListFragment.newInstance(4));
        fragments.add(StudentListFragment.newInstance(0));
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        // Keeps the tab highlight in step whenever the page changes, including through
        // setCurrentItem in onClick.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit of 5 keeps all five fragments alive, so switching tabs does not recreate pages.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);

        // Highlights the first tab at start, matching the pager's initial page 0.
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        // Each tab moves the pager, highlights itself directly and leaves search mode; selectTab
        // may also run from the page change listener, which only repaints the same colors.
        switch (v.getId()) {
            case R.id.tv_class_one:
                viewPager.setCurrentItem(0);
                selectTab(0);
                showPager();
                break;
            case R.id.tv_class_two:
                viewPager.setCurrentItem(1);
                selectTab(1);
                showPager();
                break;
            case R.id.tv_class_three:
                viewPager.setCurrentItem(2);
                selectTab(2);
                showPager();
                break;
            case R.id.tv_class_four:
                viewPager.setCurrentItem(3);
                selectTab(3);
                showPager();
                break;
            case R.id.tv_class_all:
                viewPager.setCurrentItem(4);
                selectTab(4);
                showPager();
                break;
            default:
                break;
        }
    }

    private void showPager() {
        // Clearing drops old search rows so the next search does not show them.
        adapter.clear();
        statusLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void selectTab(int tabIndex) {
        // Every tab is first reset to the unselected color so only one stays highlighted.
        classOneTab.setTextColor(0xFF787878);
        classTwoTab.setTextColor(0xFF787878);
        classThreeTab.setTextColor(0xFF787878);
        classFourTab.setTextColor(0xFF787878);
        classAllTab.setTextColor(0xFF787878);
        if (0 == tabIndex) {
            classOneTab.setTextColor(ContextCompat.getColor(this, R.color.main_color_blue));
        } else if (1 == tabIndex) {
            classTwoTab.setTextColor(ContextCompat.getColor(this, R.color.main_color_blue));
        } else if (2 == tabIndex) {
            classThreeTab.setTextColor(ContextCompat.getColor(this, R.color.main_color_blue));
        } else if (3 == tabIndex) {
            classFourTab.setTextColor(ContextCompat.getColor(this, R.color.main_color_blue));
        } else {
            classAllTab.setTextColor(ContextCompat.getColor(this, R.color.main_color_blue));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StudentExamListActivity.class);
        context.startActivity(intent);
    }
}
