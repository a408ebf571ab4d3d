package com.renlalio.coach.features.banner;

import android.webkit.WebView;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.view.MyTitleBarBack;
import com.renlalio.coach.R;

/**
 * A browser screen holding a title bar and a WebView from its layout. Loading data and releasing
 * resources are no-ops here.
 */
public class H5BrowserActivity extends BaseActivity {

    private MyTitleBarBack titleBar;
    private WebView webView;

    private String extraName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_broswer;
    }

    @Override
    protected void initParams() {
        // Reads the string extra keyed by the current value of extraName.
        extraName = getIntent().getStringExtra(extraName);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        webView = findViewById(R.id.weiView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }
}
