/*
 * Delays loadData until the view exists and the fragment counts as visible; ViewPager may set
 * visibility before or after the view is created, so whichever callback comes second triggers the
 * load.
 */
package com.bbf.common.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment: 视图创建且第一次对用户可见时调用一次loadData.
 */
public abstract class LazyLoadFragment extends Fragment {
    private boolean viewCreated;
    /**
     * Never reset, so loadData runs once per fragment instance even if the view is later rebuilt.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    private void tryLoad() {
        // The visible hint defaults to true, so a fragment used outside a pager loads as soon as
        // its view is created.
        if (viewCreated && !loaded && getUserVisibleHint()) {
            loaded = true;
            loadData();
        }
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 查找并设置控件
     */
    protected abstract void initViews(View view);

    /**
     * 加载数据, 只调用一次
     */
    protected abstract void loadData();
}
