/*
 * Extends the back-button bar by showing the layout's OK button, with text from XML, and routes
 * its clicks by reflection to a public onBtnOk(View) method on the view's context.
 */
package com.bbf.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.bbf.common.R;

import java.lang.reflect.InvocationTargetException;

/**
 * 带返回键和确定键的标题栏. 确定键文字取XML属性app:okText,
 * 点击时调用所在Activity的public void onBtnOk(View).
 */
public class MyTitleBarBackOk extends MyTitleBarBack {
    private final Button okButton;

    public MyTitleBarBackOk(Context context, AttributeSet attrs) {
        super(context, attrs);
        okButton = (Button) findViewById(R.id.titleBar_btn_ok);
        okButton.setVisibility(VISIBLE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);
        okButton.setText(a.getString(R.styleable.MyTitleBar_okText));
        a.recycle();

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object host = getContext();
                try {
                    // getMethod finds only public methods, inherited ones included; a missing
                    // method, or an exception thrown inside it, surfaces as IllegalStateException
                    // on click.
                    host.getClass().getMethod("onBtnOk", View.class).invoke(host, v);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException("无法调用 " + host.getClass().getName() + ".onBtnOk(View)", e);
                }
            }
        });
    }

    public void setBtnOkText(String text) {
        okButton.setText(text);
    }

    /**
     * 确定键的可见性
     */
    public void setButtonVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE.
        okButton.setVisibility(visibility);
    }
}
