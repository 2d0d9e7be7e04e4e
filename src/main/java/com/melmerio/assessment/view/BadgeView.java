/*
 * Draws a filled rounded badge whose corner radius is half its height, with optional white text
 * centered inside. setText decides the size: with text it sets the minimum size to the text width
 * and font size plus padding, raised to minWidth or minHeight when those are positive, and without
 * text it falls back to a small square dot. onMeasure then reports the suggested minimum size, and
 * onDraw paints background and text from the measured size.
 */
package com.melmerio.assessment.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolin.lib.design.utils.DensityUtils;

public class BadgeView extends View {
    private String text;
    /**
     * Defaults of these size fields are replaced in init with values from DensityUtils.dip2px.
     */
    private float textSize = 30;
    private float textWidth = 0;
    private Typeface typeface = Typeface.DEFAULT;
    private Paint bgPaint = new Paint();
    private Paint textPaint = new Paint();
    //没有文字时的最小宽高，显示为一个小点
    private int miniWH = 10;
    private float paddingW = 15;
    private float paddingH = 10;
    private int minWidth;
    private int minHeight;

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    private void init() {
        textSize = DensityUtils.dip2px(getContext(), 11);
        miniWH = DensityUtils.dip2px(getContext(), 8);
        paddingW = DensityUtils.dip2px(getContext(), 4);
        paddingH = DensityUtils.dip2px(getContext(), 2);

        setMinimumWidth(miniWH);
        setMinimumHeight(miniWH);

        int color = Color.rgb(231, 56, 30);
        bgPaint.setColor(color);
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The suggested minimums are passed as raw measure specs whose mode bits are zero, i.e.
        // UNSPECIFIED, so View.onMeasure takes them as the size and the parent's constraints are
        // ignored.
        super.onMeasure(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    public void setColor(int color) {
        bgPaint.setColor(color);
        postInvalidate();
    }

    /**
     * Only the paint changes here; the badge keeps its old minimum size until setText is called
     * again.
     */
    public void setTextSize(int size) {
        textSize = size;
        textPaint.setTextSize(size);
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        if (!TextUtils.isEmpty(text)) {
            textWidth = textPaint.measureText(text);
            // Example with paddingW 8, paddingH 4 and textSize 22 px: text 20 px wide gives a 36 x
            // 30 badge, unless minWidth or minHeight are larger.
            int width = (int) (textWidth + paddingW * 2);
            int height = (int) (textSize + paddingH * 2);

            if (minWidth > 0 && width < minWidth) {
                width = minWidth;
            }
            if (minHeight > 0 && height < minHeight) {
                height = minHeight;
            }
            setMinimumWidth(width);
            setMinimumHeight(height);
        } else {
            textWidth = 0;
            setMinimumWidth(miniWH);
            setMinimumHeight(miniWH);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();

        RectF rect = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 2, h / 2, bgPaint);

        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            // Shifting by half the font box minus its bottom centers that box on h / 2: top -30
            // and bottom 8 give offY 11, so a 40 px high badge draws the baseline at 31.
            float offY = fontTotalHeight / 2 - fontMetrics.bottom;
            float newY = h / 2 + offY;
            float newX = (w - textWidth) / 2;
            canvas.drawText(text, newX, newY, textPaint);
        }
    }
}
