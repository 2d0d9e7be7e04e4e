/*
 * Lays adapter views side by side in equal-weight columns. Each column is pushed down by the icon
 * height plus an extra margin, so a row of icons fits above it. onDraw then draws a line from each
 * column's centre to the next and one icon per column on top, with both coloured by stepCurrent. A
 * data-set observer rebuilds the columns whenever the adapter reports a change, and the rebuild
 * keeps the selected position.
 */
package com.ralvivan.library.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.ralvivan.library.widget.R;

/**
 * A horizontal line of steps, one column per adapter item: a step icon (stepped before the current
 * step, stepping at it, default after it) on a connecting line, with the item's view below it.
 * The item view at the selected position is marked selected.
 */
public class LinearStepView extends LinearLayout {

    private final Drawable steppedDrawable;
    private final Drawable steppingDrawable;
    private final Drawable defaultDrawable;
    private final int iconSize;
    private final Paint steppedLinePaint = new Paint();
    private final Paint linePaint = new Paint();
    private float stepLineHeight;
    private int additionalViewTopMargin;
    private int stepCurrent;
    private int selectedPos;
    private Adapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public LinearStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this call no line or icon would be drawn.
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearStepView);
        steppedDrawable = drawable(a, R.styleable.LinearStepView_lsvSteppedDrawable, R.drawable.fw_ic_stepped);
        steppingDrawable = drawable(a, R.styleable.LinearStepView_lsvSteppingDrawable, R.drawable.fw_ic_stepping);
        defaultDrawable = drawable(a, R.styleable.LinearStepView_lsvStepDefaultDrawable, R.drawable.shape_oval_gray);
        steppedLinePaint.setColor(a.getColor(R.styleable.LinearStepView_lsvSteppedLineColor, 0xffe2001e));
        linePaint.setColor(a.getColor(R.styleable.LinearStepView_lsvStepLineColor, 0xffe8e8e8));
        a.recycle();
        int size = steppingDrawable.getIntrinsicHeight();
        // Every icon is drawn at the stepping icon's height; if that drawable reports no height
        // (zero or below), 12 dp is used instead.
        iconSize = size > 0 ? size : (int) (12 * getResources().getDisplayMetrics().density);
    }

    private Drawable drawable(TypedArray a, int index, int defaultRes) {
        Drawable d = a.getDrawable(index);
        return d != null ? d : getResources().getDrawable(defaultRes);
    }

    public void setStepLineHeight(float height) {
        this.stepLineHeight = height;
        invalidate();
    }

    public void setAdditionalViewTopMargin(float margin) {
        // Only populate reads this value, so a new margin applies to columns built after it, not
        // to the current ones.
        this.additionalViewTopMargin = (int) margin;
    }

    public void setStepCurrent(int current) {
        this.stepCurrent = current;
        invalidate();
    }

    public void setSelectedPos(int position) {
        this.selectedPos = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Only children that exist now are marked; populate calls this again after each
            // rebuild.
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // Unhooks the old adapter so its changes no longer rebuild this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        populate();
    }

    private void populate() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convert view means each rebuild creates fresh views.
            View view = adapter.getView(i, null, this);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.topMargin = iconSize + additionalViewTopMargin;
            addView(view, lp);
        }
        setSelectedPos(selectedPos);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Icons span from paddingTop to paddingTop plus iconSize, so the lines run through their
        // vertical centre.
        float centerY = getPaddingTop() + iconSize / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int centerX = (child.getLeft() + child.getRight()) / 2;
            if (i + 1 < getChildCount()) {
                View nextChild = getChildAt(i + 1);
                // Segment i joins column i to column i+1 and is stepped while i is below
                // stepCurrent: with four columns and stepCurrent 2, segments 0 and 1 are stepped
                // and segment 2 is plain.
                canvas.drawRect(centerX, centerY - stepLineHeight / 2, (nextChild.getLeft() + nextChild.getRight()) / 2,
                        centerY + stepLineHeight / 2, i < stepCurrent ? steppedLinePaint : linePaint);
            }
        }
        // Icons are drawn in a second pass so they cover the line ends; with stepCurrent 2, icons
        // 0 and 1 are stepped, icon 2 is stepping and icon 3 is default.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (child.getLeft() + child.getRight() - iconSize) / 2;
            Drawable icon = i < stepCurrent ? steppedDrawable : i == stepCurrent ? steppingDrawable : defaultDrawable;
            icon.setBounds(left, getPaddingTop(), left + iconSize, getPaddingTop() + iconSize);
            icon.draw(canvas);
        }
    }
}
