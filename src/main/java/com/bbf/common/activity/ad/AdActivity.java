/*
 * Shows an ad screen that a 3000 ms countdown ends: the subclass shows the image in initData, and
 * when the timer finishes, jumpToNextPage runs and the activity closes.
 */
package com.bbf.common.activity.ad;

import android.os.CountDownTimer;
import android.widget.ImageView;

import com.bbf.common.R;
import com.bbf.common.activity.BaseActivity;

/**
 * 广告页基类: 显示3秒后调用jumpToNextPage并结束. 子类在initData里显示广告.
 */
public abstract class AdActivity extends BaseActivity {
    protected ImageView adImage;
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        adImage = (ImageView) findViewById(R.id.iv_ad);
        // Only the total length matters; the 1000 ms ticks do nothing.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                jumpToNextPage();
                finish();
            }
        };
        timer.start();
    }

    @Override
    protected void releaseResources() {
        // Cancelling on destroy stops onFinish from running, so leaving early never triggers
        // jumpToNextPage.
        timer.cancel();
    }

    /**
     * 广告结束后跳转到下一个页面
     */
    protected abstract void jumpToNextPage();
}
