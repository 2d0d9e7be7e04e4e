/*
 * Draws a thin horizontal or vertical line, solid or dashed. Its color, thickness, dash pattern
 * and orientation come from XML attributes, resource fallbacks or setters. The constructor reads
 * the attributes and prepares one shared Paint. onMeasure then fixes the cross-axis size to the
 * line thickness. onDraw resolves the color for the current drawable state and draws the line only
 * when no background is set.
 */
package com.fenvolin.lib.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolin.lib.design.R;

public class Divider extends View {
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /**
     * Reused for every draw. enableDash, disableDash and setDividerWidth keep its style, path
     * effect and stroke width in step with the fields.
     */
    private final Paint paint;
    private ColorStateList color;
    private boolean dashed;
    private int orientation = HORIZONTAL;
    private float dividerWidth;
    private float dashWidth;
    private float dashGap;

    public Divider(Context context) {
        this(context, null);
    }

    public Divider(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public Divider(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        // The default style resource is 0, so values come from the XML, the theme attribute or the
        // resource fallbacks below.
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.Divider, defStyleAttr, 0);
        this.color = a.getColorStateList(R.styleable.Divider_divider_color);
        boolean dash = a.getBoolean(R.styleable.Divider_divider_dash, false);

        float dashWidth = a.getDimension(R.styleable.Divider_divider_dashWidth,
                context.getResources().getDimension(R.dimen.divider_dashWidth));
        float dashGap = a.getDimension(R.styleable.Divider_divider_dashGap,
                context.getResources().getDimension(R.dimen.divider_dashGap));
        if (this.color == null) {
            // With no color attribute, the divider color resource is used for every state.
            this.color = ColorStateList.valueOf(getResources().getColor(R.color.divider));
        }
        this.orientation = a.getInt(R.styleable.Divider_divider_orientation, HORIZONTAL);
        float dividerWidth = a.getDimension(R.styleable.Divider_divider_size,
                context.getResources().getDimension(R.dimen.divider_width));
        // Recycled only after all attributes are read, since a recycled TypedArray must not be
        // read again.
        a.recycle();

        this.dividerWidth = dividerWidth;
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setStrokeWidth(dividerWidth);

        if (dash) {
            enableDash(dashGap, dashWidth);
        } else {
            disableDash();
        }
    }

    /**
     * Takes the gap before the width, the reverse of the DashPathEffect array order. STROKE is set
     * because the dashed case draws a path.
     */
    public void enableDash(float dashGap, float dashWidth) {
        this.dashed = true;
        this.dashWidth = dashWidth;
        this.dashGap = dashGap;
        paint.setStyle(Paint.Style.STROKE);
        // On and off lengths alternate from phase 0, so width 4 and gap 2 repeat 4 px drawn, then
        // 2 px skipped.
        DashPathEffect mEffects = new DashPathEffect(new float[]{dashWidth, dashGap}, 0);
        paint.setPathEffect(mEffects);
    }

    public void disableDash() {
        this.dashed = false;
        // FILL suits the drawRect calls used for solid lines.
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Remeasures because the fixed axis switches between width and height.
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Falls back to the default color when no state in the list matches.
        int color = this.color.getColorForState(getDrawableState(), this.color.getDefaultColor());
        paint.setColor(color);
        // A background, if set, replaces the drawn line
        if (getBackground() == null) {
            if (orientation == VERTICAL) {
                if (dashed) {
                    Path p=new Path();
                    // The path runs along the center of the stroke, so the line covers 0 to
                    // dividerWidth; a width of 2 puts the path at x = 1.
                    p.moveTo(dividerWidth / 2f,0);
                    p.lineTo(dividerWidth / 2f,getHeight());
                    canvas.drawPath(p,paint);
                } else {
                    canvas.drawRect(0, 0, dividerWidth, getHeight(), paint);
                }
            } else {
                if (dashed) {
                    Path p=new Path();
                    // The same centering on the horizontal axis puts a 2 px dashed line at y = 1.
                    p.moveTo(0,dividerWidth / 2f);
                    p.lineTo(getWidth(),dividerWidth / 2f);
                    canvas.drawPath(p,paint);
                } else {
                    canvas.drawRect(0, 0, getWidth(), dividerWidth, paint);
                }
            }
        }
    }

    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dividerWidth;
        // The stroke width is updated too, so dashed lines use the new thickness, and layout is
        // requested because onMeasure sizes the cross axis from it.
        paint.setStrokeWidth(dividerWidth);
        requestLayout();
    }

    public void setDividerColor(int color) {
        // Replaces any state list, so one color is used for every state.
        this.color = ColorStateList.valueOf(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The thickness along the cross axis is fixed to the divider width
        if (orientation == VERTICAL) {
            // The cast truncates, so a width of 1.5 measures as 1 px while the draw code still
            // uses 1.5.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) dividerWidth, MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) dividerWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
