package com.melmerio.assessment.business.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * 列数
     * The Span Count.
     */
    private int spanCount;

    /**
     * 间隔
     * The Spacing.
     */
    private int spacing;

    /**
     * 是否需要边缘间距
     * The Include Edge.
     */
    private boolean includeEdge;

    /**
     * Instantiates a new Grid spacing item decoration.
     *
     * @param spanCount   列数 The Span Count.
     * @param spacing     间隔 The Spacing.
     * @param includeEdge 是否需要边缘间距 The Include Edge.
     */
    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes every item spans a single column.
        int column = position % spanCount;

        if (includeEdge) {
            // With spanCount 3 and spacing 30, left/right per column are 30/10, 20/20 and 10/30,
            // so both edges and each gap are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets top spacing, and every row gets bottom spacing, so rows are
            // spaced once.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same example without edges: 0/20, 10/10 and 20/0, so inner gaps are 30 and the outer
            // edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Top spacing applies from the second row onward, leaving no space above the first row
            // or below the last.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
