/*
 * Draws a draggable round control as two concentric circles and reports taps on it through
 * ControllerClickListener. Touches are handled in three steps. ACTION_DOWN records the down point
 * and checks whether it is within the inner radius of the centre. ACTION_MOVE moves the circle
 * once the finger has gone far enough from that point. ACTION_UP counts a short movement as a tap.
 * The centre starts at half the screen width and height, and after that it is kept in this view's
 * own coordinates.
 */
package com.fenvolin.lib.analysis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvolin.lib.statistics.AnalysisCommonHeader;

/**
 * Controller View
 *
 */
public class ControllerView extends View
{
    private final static int SOLID_COLOR = Color.argb(255, 54, 186, 17);
    private final static int TRANSLUCENT_COLOR = Color.argb(100, 54, 186, 17);
    /**
     * Both sizes are in pixels. Integer division gives a solid radius of 195/3 = 65 and a
     * translucent radius of 170/2 = 85, and 85 is also the threshold for inside, drag and tap.
     */
    private final static int OUTER_WIDTH = 195;
    private final static int INNER_WIDTH = 170;

    private Paint paint;
    private float centerX, centerY;
    private Context context;
    /**
     * Set on ACTION_DOWN and also used as the return value of onTouchEvent.
     */
    private boolean touchInside;
    private float downX, downY;
    private ControllerClickListener clickListener;

    public void setControllerClickListener(ControllerClickListener listener)
    {
        this.clickListener = listener;
    }

    public ControllerView(Context context)
    {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5f);

        // The initial centre comes from AnalysisCommonHeader screen sizes; later drags replace it
        // with touch coordinates.
        centerX = AnalysisCommonHeader.getScreenWidth(this.context) / 2;
        centerY = AnalysisCommonHeader.getScreenHeight(this.context) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        paint.setColor(SOLID_COLOR);
        // The translucent circle (radius 85) is drawn after, and over, the smaller solid one
        // (radius 65), so it forms a halo around it.
        canvas.drawCircle(centerX, centerY, OUTER_WIDTH / 3, paint);
        paint.setColor(TRANSLUCENT_COLOR);
        canvas.drawCircle(centerX, centerY, INNER_WIDTH / 2, paint);
        super.onDraw(canvas);
    }

    @Override
    public void layout(int l, int t, int r, int b)
    {
        super.layout(l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        if (widthMode == MeasureSpec.EXACTLY)
        {
            width = widthSize;
        }
        else
        {
            // Without an exact size, the view asks for 195 px plus padding; for example, 10 px
            // padding on each side gives 215.
            width = getPaddingLeft() + OUTER_WIDTH + getPaddingRight();
        }

        if (heightMode == MeasureSpec.EXACTLY)
        {
            height = heightSize;
        }
        else
        {
            height = getPaddingTop() + getPaddingBottom() + OUTER_WIDTH;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Example: centre (540, 960) and down at (600, 1000) give √(3600 + 1600) ≈ 72.1 ≤
                // 85, so the press counts as inside.
                float distance = (float) Math.sqrt(Math.pow((x - centerX), 2) + Math.pow((y - centerY), 2));
                if (distance <= INNER_WIDTH / 2)
                {
                    touchInside = true;
                }
                else
                {
                    touchInside = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                handleTap(x, y);
                touchInside = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragTo(x, y);
                break;
            default:
                break;
        }
        // A false result on ACTION_DOWN (press outside) means the framework sends no further
        // events of that gesture to this view. ACTION_UP always returns false because touchInside
        // has just been cleared.
        return touchInside;
    }

    private void dragTo(float upX, float upY)
    {
        // The distance is measured from the down point, not from the previous move. Example: down
        // at (100, 100) and a move to (150, 180) give √(2500 + 6400) ≈ 94.3 ≥ 85, so the centre
        // jumps to the finger; smaller moves leave the circle where it is.
        float moveDistance = (float) Math.sqrt(Math.pow((upX - downX), 2) + Math.pow((upY - downY), 2));
        if (moveDistance >= INNER_WIDTH / 2 && touchInside)
        {
            // The int casts drop the fractional part before the new centre is stored.
            centerX = (int) upX;
            centerY = (int) upY;
            invalidate();
        }
    }

    private void handleTap(float upX, float upY)
    {
        // A release less than 85 px from the down point counts as a tap; a release after a move of
        // 85 px or more does not.
        float moveDistance = (float) Math.sqrt(Math.pow((upX - downX), 2) + Math.pow((upY - downY), 2));
        //not drag
        if (moveDistance < INNER_WIDTH / 2)
        {
            if (clickListener != null)
            {
                clickListener.onControllerClick(this);
            }
        }
    }

    public interface ControllerClickListener
    {
        void onControllerClick(View controllerView);
    }

}
