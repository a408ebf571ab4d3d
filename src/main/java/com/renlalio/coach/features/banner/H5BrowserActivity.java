package com.renlalio.coach.features.banner;

import android.webkit.WebView;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.view.MyTitleBarBack;
import com.renlalio.coach.R;

/**
 * A browser screen holding a title bar and a WebView from its layout. It shows the "title" extra and
 * loads the "url" extra; releasing resources is a no-op here.
 */
public class H5BrowserActivity extends BaseActivity {

    protected MyTitleBarBack titleBar;
    private WebView webView;

    private String title;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_broswer;
    }

    @Override
    protected void initParams() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        webView = findViewById(R.id.weiView);
    }

    @Override
    protected void initData() {
        titleBar.setTitle(title);
        webView.loadUrl(url);
    }

    @Override
    protected void releaseResources() {

    }
}
