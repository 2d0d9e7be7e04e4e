/*
 * Draws an icon centred above a text label as one vertically centred stack, taking the text,
 * colors, size, spacing and icon from styled attributes. The text is measured once when the
 * attributes are read, and those measurements are reused in every draw. The label color follows
 * the selected state, and the icon follows the view's drawable state. Subclasses draw on top using
 * getDrawableBounds.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.melmerio.assessment.R;

public class FXCoverIndicatorView extends View {

    private String text;
    private Drawable drawable;
    private Paint textPaint;

    private int selectedColor;
    private int normalColor;

    private float textHeight;
    private float textWidth;
    private float spacing;

    protected float dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    protected float spToPx(float sp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    public FXCoverIndicatorView(Context context) {
        this(context, null);
    }

    public FXCoverIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FXCoverIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index within R.styleable.FXCoverIndicatorView: 0 is the text
        // size, 1 the drawable, 2 the text, 3 the selected color, 4 the normal color and 5 the
        // spacing. Unset colors fall back to white and black, the size to 14 sp and the spacing to
        // 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FXCoverIndicatorView);
        text = a.getString(2);
        selectedColor = a.getColor(3, Color.WHITE);
        normalColor = a.getColor(4, Color.BLACK);
        float textSize = a.getDimension(0, spToPx(14f));
        spacing = a.getDimension(5, 0f);

        // The drawable must be present, because drawing and getDrawableBounds use it without a
        // null check.
        drawable = a.getDrawable(1);
        a.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(normalColor);
        textPaint.setTextSize(textSize);

        Rect bounds = new Rect();
        // The text attribute must be present, because its bounds are measured here. The resulting
        // width and height fix the label's position in every later draw.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        textHeight = bounds.height();
        textWidth = bounds.width();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passing the view's state to a stateful drawable lets a selector icon change with
        // selection or press, in step with the label color change in drawText.
        if (drawable != null && drawable.isStateful()) {
            drawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon is drawn first, so its bounds are already set when a subclass reads them after
        // super.onDraw.
        drawDrawable(canvas);
        drawText(canvas);
    }

    private void drawDrawable(Canvas canvas) {
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Icon, spacing and text are stacked and centred vertically. With height 100, text height
        // 20, icon height 40 and spacing 10, the icon spans 15 to 55 px. Horizontally the icon is
        // centred on the width.
        int drawableX = (getMeasuredWidth() - drawableWidth) / 2, drawableY = (int) ((getMeasuredHeight() - textHeight - drawableHeight - spacing) / 2f);
        drawable.setBounds(drawableX, drawableY, drawableX + drawableWidth, drawableY + drawableHeight);
        drawable.draw(canvas);
    }

    private void drawText(Canvas canvas) {

        float textX = (getMeasuredWidth() - textWidth) / 2f;
        // The baseline sits at the bottom of the centred stack. With the same numbers, (100 + 40 +
        // 20 + 10) / 2 = 85, so the text occupies about 65 to 85, leaving the 10 px gap below the
        // icon's bottom at 55.
        float textY = ((getMeasuredHeight() + drawable.getIntrinsicHeight()) + textHeight + spacing) / 2f;

        textPaint.setColor(isSelected() ? selectedColor : normalColor);
        canvas.drawText(text, textX, textY, textPaint);
    }

    /**
     * 需要被子类使用
     */
    public Rect getDrawableBounds() {
        // Returns the bounds set during the last drawDrawable call, so it reflects the current
        // size only once a draw has happened.
        return drawable.getBounds();
    }
}
