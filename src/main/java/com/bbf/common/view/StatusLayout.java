/*
 * Switches a frame between showing a loading spinner, its content, an empty notice, or an error
 * notice that retries on tap. After inflation the children written in XML become the content, and
 * a spinner and two full-size centred text views are added on top of them. setMode then shows the
 * views of the chosen state and hides the others, and the layout starts out showing the content.
 */
package com.bbf.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带加载中/空/错误状态的布局. XML里的子控件是内容; 加载、空、错误三个控件在代码里创建.
 */
public class StatusLayout extends FrameLayout {

    public enum Mode {
        /** 只显示加载中 */
        PROGRESS,
        /** 只显示内容 */
        CONTENT,
        /** 只显示空数据提示 */
        EMPTY,
        /** 只显示错误提示(点击重试) */
        ERROR,
        /** 加载结束: 只隐藏加载中 */
        COMPLETED
    }

    private final List<View> contentViews = new ArrayList<>();
    private View progressView;
    private View emptyView;
    private View errorView;
    private View.OnClickListener retryListener;

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children are collected before the addView calls below; otherwise the spinner and
        // the notices would be counted as content too.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        progressView = new ProgressBar(getContext());
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = createTextView("暂无数据");
        addView(emptyView);
        errorView = createTextView("加载失败，点击重试");
        // The tap is forwarded to whatever listener is set at that moment, so setRetryListener may
        // be called before or after inflation.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        addView(errorView);
        setMode(Mode.CONTENT);
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(15);
        textView.setText(text);
        return textView;
    }

    /**
     * The status views are created in onFinishInflate, so calling this earlier fails on null.
     * COMPLETED only hides the spinner and leaves the rest as it was; each other mode shows one
     * group and hides the rest, e.g. EMPTY hides the spinner, all content views and the error
     * text.
     */
    public void setMode(Mode mode) {
        if (mode == Mode.COMPLETED) {
            progressView.setVisibility(GONE);
            return;
        }
        progressView.setVisibility(mode == Mode.PROGRESS ? VISIBLE : GONE);
        for (View view : contentViews) {
            view.setVisibility(mode == Mode.CONTENT ? VISIBLE : GONE);
        }
        emptyView.setVisibility(mode == Mode.EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(mode == Mode.ERROR ? VISIBLE : GONE);
    }

    /**
     * 错误状态下点击重试的回调
     */
    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }
}
