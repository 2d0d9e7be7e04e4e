/*
 * Lays out one horizontal row of equal-width SceneTagView cells, up to a column count, with fixed
 * spacing between them. A GetViewListener must be set before setDatas, which rebuilds the row from
 * the first items of the list and binds each cell. updateTags rebinds the existing cells in place
 * without creating views. The weight sum is set to the column count at construction. Because of
 * this, a short row leaves the unused slots empty instead of stretching its cells.
 */
package com.melmerio.assessment.business.module.search.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.util.DensityUtil;

import java.util.List;

public class FixColumnLayout extends LinearLayout {

    private int column = 3;
    /**
     * 15dp converted to pixels once, at construction.
     */
    private int spacing = DensityUtil.dpToPx(15);
    private GetViewListener viewListener;

    public FixColumnLayout(Context context) {
        super(context);
        init();
    }

    public FixColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWeightSum(column);
    }

    /**
     * Changing the count clears the current cells, so setDatas must be called again to refill the
     * row.
     */
    public void setColumn(int column) {
        this.column = column;
        removeAllViews();
    }

    public void setDatas(List<SceneGroup.Tag> list) {
        // Throws before touching any children, so a missing listener leaves the old row intact.
        if (viewListener == null) {
            throw new IllegalArgumentException("There has not set GetViewListener yet!");
        }
        removeAllViews();
        // Items beyond the column count are ignored; for example, 5 tags with 3 columns show only
        // the first 3.
        int count = Math.min(column, list.size());
        for (int i = 0; i < count; i++) {
            final SceneGroup.Tag tag = list.get(i);
            SceneTagView view = viewListener.getView(tag);
            if (view == null) {
                throw new IllegalArgumentException("getView must not be null!");
            }
            // Width 0 with weight 1 makes each cell take one equal share of the weight sum.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            // Only the padding set for the last cell stays. With 3 columns and 2 tags it ends as
            // (3-1-1)*15dp = 15dp; with a full row it ends as 0.
            setPadding(0, 0, (column - 1 - i) * spacing, 0);
            if (i > 0) {
                // The first cell has no left margin, so spacing appears only between cells.
                params.leftMargin = spacing;
            }
            addView(view, params);
            view.bind(tag);
        }
    }

    public void updateTags(List<SceneGroup.Tag> list) {
        for (int i = 0; i < getChildCount(); i++) {
            // Stops at whichever is shorter, the children or the list, so surplus cells keep their
            // old binding.
            if (i >= list.size()) {
                break;
            }
            SceneGroup.Tag tag = list.get(i);
            ((SceneTagView)getChildAt(i)).bind(tag);
        }
    }

    public void setOnGetViewListener(GetViewListener<SceneTagView> listener) {
        this.viewListener = listener;
    }

    public interface GetViewListener<V extends SceneTagView> {
        V getView(SceneGroup.Tag tag);
    }
}
