/*
 * Draws a filled red circle centred in the view, sized to 8dp unless the layout fixes or limits
 * its size.
 */
package com.bbf.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 小红点(未读标记). wrap_content时为8dp.
 */
public class RedPoint extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF3B30"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 8dp converted to pixels, e.g. 24 px at density 3; resolveSize takes an exact spec as
        // given, caps the size at an at-most spec and uses it as is when the size is unspecified.
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the radius, so a non-square view still draws a circle that fits,
        // e.g. 30 by 20 px gives radius 10 px.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
