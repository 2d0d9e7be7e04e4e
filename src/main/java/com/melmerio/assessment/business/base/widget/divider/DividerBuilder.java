/*
 * Collects divider settings through chainable setters, each with a short alias, and turns them
 * into a RecyclerView.ItemDecoration in build. The decoration first reserves the line's thickness
 * after every child in getItemOffsets, then paints a rectangle into that gap in onDraw. The
 * settings are copied when build runs, so a builder can be reused and later setter calls leave an
 * existing decoration unchanged.
 */
package com.melmerio.assessment.business.base.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Builds a decoration that draws a line of the given size and color after each item: under it in
 * a vertical list (orientation 1, the default), right of it in a horizontal one (0). The margins
 * inset the line at its two ends.
 */
public class DividerBuilder {
    /**
     * Only 0 means horizontal; any other value, not just 1, gives a vertical list.
     */
    private int orientation = 1;
    /**
     * Thickness in pixels of both the reserved gap and the drawn line.
     */
    private int height = 1;
    /**
     * Stays 0, a fully transparent color, unless setColor or color is called.
     */
    private int color;
    private int marginLeft;
    private int marginRight;

    /**
     * The context is not kept.
     */
    public DividerBuilder(Context context) {
    }

    public DividerBuilder setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public DividerBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public DividerBuilder height(int height) {
        return setHeight(height);
    }

    public DividerBuilder size(int size) {
        return setHeight(size);
    }

    public DividerBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public DividerBuilder color(int color) {
        return setColor(color);
    }

    public DividerBuilder setMargin(int left, int right) {
        this.marginLeft = left;
        this.marginRight = right;
        return this;
    }

    public DividerBuilder margin(int left, int right) {
        return setMargin(left, right);
    }

    public RecyclerView.ItemDecoration build() {
        final Paint paint = new Paint();
        paint.setColor(color);
        // Snapshots for the anonymous decoration, taken once per build call.
        final boolean vertical = orientation != 0;
        final int size = height;
        final int start = marginLeft;
        final int end = marginRight;
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves size pixels below each child (vertical) or to its right (horizontal),
                // the last child included. For example, size 2 in a vertical list adds 2 px under
                // every row.
                outRect.set(0, 0, vertical ? 0 : size, vertical ? size : 0);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Walks only the children currently attached to the parent.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (vertical) {
                        int top = child.getBottom();
                        // Spans the parent's width inside its padding, shortened by the two
                        // margins. For example, width 720, no padding, margins 16 and 16, child
                        // bottom 100 and size 2 give a rect from x 16 to 704 and y 100 to 102.
                        c.drawRect(parent.getPaddingLeft() + start, top, parent.getWidth() - parent.getPaddingRight() - end, top + size, paint);
                    } else {
                        int left = child.getRight();
                        // In horizontal mode the left and right margins inset the line's top and
                        // bottom ends instead.
                        c.drawRect(left, parent.getPaddingTop() + start, left + size, parent.getHeight() - parent.getPaddingBottom() - end, paint);
                    }
                }
            }
        };
    }
}
