/*
 * A TextView that gives itself, in its constructor, a solid blue background with 4dp rounded
 * corners and white text.
 */
package com.bbf.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角纯色背景(蓝底白字)的TextView.
 */
public class RoundRectTextView extends TextView {

    public RoundRectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#00BEFC"));
        // The corner radius is 4dp in pixels, e.g. 8 px at density 2.
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
    }
}
