/*
 * A plain View that draws a filled circle sized by its width, using one Paint configured in the
 * constructor. Sizing is left to the default View measuring.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 红色圆圈控件
 */
public class FXCoverBadgeView extends View {

    private Paint paint = new Paint();

    public FXCoverBadgeView(Context context) {
        this(context, null);
    }

    public FXCoverBadgeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FXCoverBadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The color value sets no alpha bits, so the following setAlpha(255) is what makes the
        // circle opaque.
        paint.setColor(0xFF3838);
        paint.setAlpha(255);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the width and the centre sits at (radius, radius), so the circle
        // fills the top-left square. For example, a 20 px wide view draws radius 10 centred at
        // (10, 10), and a height under 20 px clips it.
        int measuredRadius = getWidth() / 2;
        Log.d("yyy", "radius: " + measuredRadius);
        canvas.drawCircle(measuredRadius, measuredRadius, measuredRadius, paint);
    }
}
