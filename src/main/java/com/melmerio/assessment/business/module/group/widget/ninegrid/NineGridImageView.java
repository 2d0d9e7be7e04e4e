/*
 * Builds the grid once per data set and sizes it at measure time: setImagesData trims the list,
 * picks column and row counts, creates and binds one ImageView per item and requests layout;
 * onMeasure turns the width, gap and stored size into a cell size; onLayout places children by
 * index. Adapter, max size and style are read in setImagesData, so they must be set before it.
 */
package com.melmerio.assessment.business.module.group.widget.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to maxSize images in a grid, gap apart. One image takes the size given by
 * setImageSize; more images take cells of that size (square cells sharing the width when no size
 * is given), 2 columns for four images and 3 otherwise. Show style 2 uses the custom row and
 * column counts.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int STYLE_CUSTOM = 2;

    private NineGridAdapter<T> adapter;
    /**
     * Holds a copy of the trimmed items; this same list is what a tap passes to loadImages.
     */
    private final ArrayList<T> data = new ArrayList<>();
    private int gap;
    private int imageWidth;
    private int imageHeight;
    private int showStyle;
    private int customRowCount;
    private int customColumnCount;
    private int maxSize = 9;
    private int columns;
    private int rows;
    private int cellWidth;
    private int cellHeight;

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(NineGridAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }

    public void setCustomRowCount(int customRowCount) {
        this.customRowCount = customRowCount;
    }

    public void setCustomColumnCount(int customColumnCount) {
        this.customColumnCount = customColumnCount;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setImagesData(List<T> list) {
        removeAllViews();
        data.clear();
        if (list != null) {
            // 12 items with maxSize 9 keep the first 9.
            data.addAll(list.subList(0, Math.min(list.size(), maxSize)));
        }
        int count = data.size();
        if (showStyle == STYLE_CUSTOM) {
            columns = Math.max(customColumnCount, 1);
            // Columns are at least 1 and rows at least enough for all items: 7 items, 3 columns
            // and a custom row count of 2 give 3 rows.
            rows = Math.max(customRowCount, (count + columns - 1) / columns);
        } else {
            // Five items give 3 columns and (5+2)/3 = 2 rows; no items give 3 columns and 0 rows.
            columns = count == 1 ? 1 : count == 4 ? 2 : 3;
            rows = (count + columns - 1) / columns;
        }
        for (int i = 0; i < count; i++) {
            final int index = i;
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.loadImages(getContext(), imageView, index, data);
                    }
                }
            });
            addView(imageView);
            if (adapter != null) {
                // Passes the configured size, not the measured cell; both values are 0 until
                // setImageSize is called.
                adapter.bindItemImage(getContext(), imageView, data.get(i), imageWidth, imageHeight);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int space = width - getPaddingLeft() - getPaddingRight();
        // Width left for one column: a 300 space, gap 10 and 3 columns give (300-20)/3 = 93.
        // columns is still 0 before any data, hence the guard.
        int share = columns == 0 ? 0 : (space - gap * (columns - 1)) / columns;
        // With a size set, the cell is as wide as the image but no wider than the share, and its
        // height keeps the image's ratio: 200 by 100 with share 93 gives 93 by 46.
        if (showStyle != STYLE_CUSTOM && imageWidth > 0 && imageHeight > 0) {
            cellWidth = Math.min(imageWidth, share);
            cellHeight = imageHeight * cellWidth / imageWidth;
        } else {
            cellWidth = share;
            cellHeight = share;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // No rows means zero height, padding included; otherwise rows stack with a gap between
        // them.
        setMeasuredDimension(width, rows == 0 ? 0
                : rows * cellHeight + (rows - 1) * gap + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits in column i % columns and row i / columns; with 3 columns, child 4 is
            // at column 1, row 1.
            int left = getPaddingLeft() + (i % columns) * (cellWidth + gap);
            int top = getPaddingTop() + (i / columns) * (cellHeight + gap);
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
