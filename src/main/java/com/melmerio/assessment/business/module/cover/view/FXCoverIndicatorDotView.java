/*
 * Extends the icon-and-label indicator with a small dot over the icon's top-right corner, shown or
 * hidden through setDotVisible. It draws after the parent so that it can reuse the icon bounds
 * computed in the same pass.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

public class FXCoverIndicatorDotView extends FXCoverIndicatorView {

    private Paint paint = new Paint();

    private boolean dotVisible;
    /**
     * 2.5 dp is converted to pixels once at construction; at a density of 2 that is 5 px.
     */
    private float dotRadius;

    public FXCoverIndicatorDotView(Context context) {
        this(context, null);
    }

    public FXCoverIndicatorDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FXCoverIndicatorDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setColor(0xE2001E);
        paint.setAlpha(255);

        dotRadius = dpToPx(2.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = getDrawableBounds();
        // The dot is centred on the icon's right edge with its top touching the icon's top, so
        // half of it extends past the icon.
        float cx = bounds.right;
        float cy = bounds.top + dotRadius;

        // A hidden dot is still drawn, fully transparent. Alpha is set on every draw, so a toggle
        // needs only an invalidate.
        paint.setAlpha(dotVisible ? 255 : 0 );
        canvas.drawCircle(cx, cy, dotRadius, paint);
    }

    public void setDotVisible(boolean visible) {
        // XOR is true only when the value changes, so repeated calls with the same value skip the
        // redraw.
        if (dotVisible ^ visible) {
            dotVisible = visible;
            invalidate();
        }
    }
}
