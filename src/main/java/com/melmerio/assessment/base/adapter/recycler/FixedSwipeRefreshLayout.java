/*
 * Makes pull-to-refresh start only when a RecyclerView or ListView first child is scrolled to its
 * very top. For those children canChildScrollUp inspects the list directly. For any other child it
 * defers to SwipeRefreshLayout.
 */
package com.melmerio.assessment.base.adapter.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ListView;

import com.melmerio.assessment.base.adapter.recycler.superslim.LayoutManager;

public class FixedSwipeRefreshLayout extends SwipeRefreshLayout {

    public FixedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // Reports that the list can scroll up when some rows are laid out and either the first
        // visible row is past position 0 or row 0 is partly hidden, e.g. top -12. The count check
        // short-circuits before getChildAt(0) is read.
        return !isRecyclerViewChild() && !isListViewChild() ? super.canChildScrollUp() : (getLayoutChildCount() > 0 && (getLayoutFirstVisiblePosition() > 0 || getLayoutFirstTop() < 0));
    }

    private boolean isRecyclerViewChild() {
        return getChildAt(0) instanceof RecyclerView;
    }

    private boolean isListViewChild() {
        return getChildAt(0) instanceof ListView;
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) getChildAt(0);
    }

    private ListView getListView() {
        return (ListView) getChildAt(0);
    }

    private int getLayoutChildCount() {
        return isRecyclerViewChild() ? getRecyclerView().getChildCount() : getListView().getChildCount();
    }

    /**
     * Only LinearLayoutManager and the superslim LayoutManager are handled; any other layout
     * manager on a RecyclerView throws a RuntimeException.
     */
    private int getLayoutFirstVisiblePosition() {
        int position = 0;
        if (isRecyclerViewChild()) {
            RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof LayoutManager) {
                position = ((LayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else {
                throw new RuntimeException("-----");
            }
        } else {
            position = getListView().getFirstVisiblePosition();
        }
        return position;
    }

    private int getLayoutFirstTop() {
        // Top edge of the first laid-out child, negative while it is scrolled partly out of view.
        return isRecyclerViewChild() ? getRecyclerView().getChildAt(0).getTop() : getListView().getChildAt(0).getTop();
    }
}
