/*
 * Gives every list child a right inset of spacing. Children past the first headerCount adapter
 * positions also get a top inset of spacing.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OffsetItemDecoration extends RecyclerView.ItemDecoration {

    private int headerCount;
    private int spacing;

    public OffsetItemDecoration(int headerCount, int spacing) {
        this.headerCount = headerCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {

        int itemPosition = parent.getChildAdapterPosition(view);
        // With headerCount 2 and spacing 8, positions 0 and 1 get top 0 and position 2 gets top 8.
        int top = itemPosition < headerCount ? 0 : spacing;
        outRect.set(0, top, spacing, 0);
    }
}
