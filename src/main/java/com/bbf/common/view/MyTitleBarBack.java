/*
 * Inflates the shared title bar layout into this view, sets the title from the XML attribute, and
 * by default makes the back button close the hosting activity; setBtnBackListener replaces that
 * click handler.
 */
package com.bbf.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bbf.common.R;

/**
 * 带返回键的标题栏. 标题取XML属性app:titleText; 返回键默认结束所在的Activity.
 */
public class MyTitleBarBack extends RelativeLayout {
    private final View backButton;
    private final TextView titleText;

    public MyTitleBarBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_title_bar, this);
        backButton = findViewById(R.id.titleBar_btn_back);
        titleText = (TextView) findViewById(R.id.titleBar_title);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);
        titleText.setText(a.getString(R.styleable.MyTitleBar_titleText));
        // The TypedArray must be recycled after reading.
        a.recycle();

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context may be a wrapper rather than an Activity; then the default
                // click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * 替换返回键的默认行为(结束Activity)
     */
    public void setBtnBackListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Overrides the title read from XML.
     */
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }
}
