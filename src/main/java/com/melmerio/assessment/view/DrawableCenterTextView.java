/*
 * Centers the combined left drawable, text and right drawable of a TextView when both side
 * drawables are set, leaving normal drawing otherwise.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Textview里面的text会跟着Drawable居中，常用于左右Drawable图片不一样，而字符串又不是正好居中。
 * 其中使用的是
 * getPaint().measureText(getText().toString())
 * 计算字符串的宽度，因此换行后无法使用。
 */

public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();

        Drawable drawableLeft = drawables[0];
        Drawable drawableRight = drawables[2];

        if (drawableLeft != null && drawableRight != null) {
            // Example: width 300, text 100, drawables 24 each and padding 8 give bodyWidth 164; a
            // right padding of 136 packs the content at the left and translating by 68 moves it to
            // the middle.
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth;
            drawableWidth = drawableLeft.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawableRight.getIntrinsicWidth() +
                    drawablePadding * 2;
            int width = getWidth();
            // Padding is set on every draw, overwriting padding set elsewhere, and left, top and
            // bottom padding become 0.
            setPadding(0, 0, (int) (width - bodyWidth), 0);
            canvas.translate((width - bodyWidth) / 2, 0);
        }

        super.onDraw(canvas);
    }
}
