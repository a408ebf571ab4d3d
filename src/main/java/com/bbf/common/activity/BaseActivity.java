/*
 * Fixes the order of an activity's setup and teardown so subclasses only fill in the steps:
 * parameters are read first, then the layout is set, then views are bound and data loaded; on
 * destroy, resources are released before the framework's own teardown.
 */
package com.bbf.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity基类: onCreate依次调用initParams、setContentView(getLayoutId())、initViews、initData,
 * onDestroy调用releaseResources.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        setContentView(getLayoutId());
        // initViews comes after setContentView so findViewById can find the layout's views.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 读取参数(如Intent里的数据), 在setContentView之前调用
     */
    protected abstract void initParams();

    /**
     * 查找并设置控件
     */
    protected abstract void initViews();

    /**
     * 加载数据
     */
    protected abstract void initData();

    /**
     * 释放资源, 在onDestroy中调用
     */
    protected abstract void releaseResources();
}
