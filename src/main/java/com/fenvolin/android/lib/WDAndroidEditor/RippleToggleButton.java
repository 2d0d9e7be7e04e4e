/*
 * Toggle button that draws a fading, expanding circle over itself when touched. A touch starts the
 * animation only if the button is enabled and no run is in progress. Each draw pass then paints
 * one frame and advances a frame counter, and invalidate keeps requesting passes until the counter
 * ends the run. The two paints are created once in the constructor, except in the layout editor's
 * edit mode.
 */
package com.fenvolin.android.lib.WDAndroidEditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ToggleButton;

import com.qualator.WDAndroidEditor.R;

public class RippleToggleButton extends ToggleButton {

    /**
     * Half the measured width, captured at animation start and used both as the circle's centre
     * coordinates and as its full radius. The division is integer, so a width of 101 gives 50.
     */
    private float radius;
    private boolean animating = false;
    /**
     * Counts frames drawn in the current run and is reset to 0 when the run ends.
     */
    private float animationProgress = 0;
    private Paint fillPaint;
    private Paint strokePaint;

    public RippleToggleButton(Context context) {
        this(context, null);
    }

    public RippleToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        if (!isInEditMode()) {
            int formatBarRippleAnimationColor = getResources().getColor(R.color.format_bar_ripple_animation);
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(formatBarRippleAnimationColor);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAlpha(200);

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(formatBarRippleAnimationColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(2);
            strokePaint.setAlpha(255);

            // Makes sure the draw pass runs, since the ripple is painted in draw.
            setWillNotDraw(false);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (animating) {
            // The run lasts 25 frames and ends once progress*10 reaches 250. For example, at
            // progress 5 the factor is 0.2, so the circle is drawn at 0.2 of the full radius with
            // fill alpha 160 and stroke alpha 204.
            if (250 <= animationProgress * 10) {
                animating = false;
                animationProgress = 0;
            } else {
                float factor = (animationProgress * 10) / 250;
                fillPaint.setAlpha((int) (200 * (1 - factor)));
                strokePaint.setAlpha((int)(255 * (1 - factor)));
                canvas.drawCircle(radius, radius, radius * factor, fillPaint);
                canvas.drawCircle(radius, radius, radius * factor, strokePaint);
                animationProgress = animationProgress + 1;
            }
            // Also runs on the final pass, so one more draw repaints the button without the last
            // circle.
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        // Runs on every touch event type, but the guard in startAnimation prevents restarting a
        // run that is already in progress.
        startAnimation();
        return super.onTouchEvent(motionEvent);
    }

    private void startAnimation() {
        if (isEnabled() && !animating) {
            radius = getMeasuredWidth() / 2;
            animating = true;
            invalidate();
        }
    }
}
