/*
 * Supplies a search screen where the subclass provides the hint, the adapter and the two query
 * methods. The text is remembered when the user submits a search, and later pull-to-refresh and
 * load-more gestures reuse it, so both paging callbacks act on the last submitted query.
 */
package com.bbf.common.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bbf.common.R;
import com.bbf.common.view.SearchView;
import com.bbf.common.view.StatusLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 搜索页基类: 搜索框 + 带状态的列表. 下拉刷新重复上一次搜索, 上拉加载更多交给loadMore.
 */
public abstract class BaseSearchActivity extends BaseActivity {
    protected StatusLayout statusLayout;
    protected XRecyclerView recyclerView;
    /**
     * Starts empty, so a pull-to-refresh before any search calls search("").
     */
    private String lastText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_search;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        SearchView searchView = (SearchView) findViewById(R.id.sv_search_view);
        statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);

        searchView.setHint(getSearchHint());
        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onSearch(String input) {
                lastText = input;
                search(input);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // createAdapter is called once here, and the list keeps that one adapter for the
        // activity's life.
        recyclerView.setAdapter(createAdapter());
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is closed at once, before search runs, so it does not wait
                // for results.
                recyclerView.refreshComplete();
                search(lastText);
            }

            @Override
            public void onLoadMore() {
                loadMore(lastText);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 搜索框的提示文字
     */
    protected abstract String getSearchHint();

    /**
     * 列表的适配器
     */
    public abstract RecyclerView.Adapter createAdapter();

    /**
     * 按关键字搜索(第一页)
     */
    public abstract void search(String text);

    /**
     * 按关键字加载下一页
     */
    public abstract void loadMore(String text);
}
