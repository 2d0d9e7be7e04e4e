/*
 * Builds its children from a NineGridAdapter and places them as equal squares in a grid. There is
 * one view per data item up to maxCount, plus the adapter's add view when fewer items than that
 * exist. setAdapter gives the adapter a back reference, so every data change through the adapter
 * calls update. Each update removes all views and asks the adapter for new ones.
 */
package com.lorbebex.library.widget.ninegrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorbebex.library.widget.R;

/**
 * Lays its children out as square cells, dd_child_columns (default 3) to a row, dd_child_gap
 * apart; the cell size divides the width equally.
 */
public class DdNineGridMoreLayout extends ViewGroup {

    /**
     * Read with a default of 3; cellSize divides by it, so it must be at least 1.
     */
    protected final int columns;
    private final int gap;
    private NineGridAdapter<?> adapter;

    public DdNineGridMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DdNineGridLayout);
        columns = a.getInt(R.styleable.DdNineGridLayout_dd_child_columns, 3);
        gap = a.getDimensionPixelSize(R.styleable.DdNineGridLayout_dd_child_gap, 0);
        a.recycle();
    }

    public void setAdapter(NineGridAdapter<?> adapter) {
        this.adapter = adapter;
        // Gives the adapter its back reference so addAll and remove on it call update.
        adapter.layout = this;
        update();
    }

    void update() {
        removeAllViews();
        // For example 12 items with maxCount 9 give 9 item views and no add view; 4 items give 4
        // item views plus the add view.
        int count = Math.min(adapter.getDataList().size(), adapter.maxCount);
        for (int i = 0; i < count; i++) {
            addView(adapter.getItemView(i));
        }
        if (count < adapter.maxCount) {
            addView(adapter.getAddView());
        }
    }

    private int cellSize() {
        // For example width 1000, no padding, gap 10 and 3 columns give (1000 - 20) / 3 = 326
        // pixels per cell.
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - gap * (columns - 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is recorded first, with height 0, because cellSize reads getMeasuredWidth.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
        int cell = cellSize();
        // Ceiling division: 7 children in 3 columns need 3 rows.
        int rows = (getChildCount() + columns - 1) / columns;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // With no children the height is 0, padding included.
        setMeasuredDimension(getMeasuredWidth(), rows == 0 ? 0
                : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            // For example with 3 columns child 4 goes to column 1 of row 1, one cell plus one gap
            // from each padded edge.
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
