/*
 * A RecyclerView that estimates its total vertical scroll offset and reports it through
 * ScrollCallBack. On each scroll change it records the height of every visible adapter position in
 * mChildrenHeights. It then adds or subtracts the heights of items that moved past the top since
 * the last call, and derives mScrollY from that running sum and the first child's top. The mPrev
 * fields carry this state between calls, so the result depends on seeing every scroll change in
 * order.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

public class ScrollRecyclerView extends RecyclerView {
    private ScrollCallBack callBack;

    private int mScrollY;
    /**
     * Stores the last known height for each adapter position. Entries stay after rows scroll away,
     * so skipped positions can later be summed from them.
     */
    private SparseIntArray mChildrenHeights;

    private int mPrevFirstVisiblePosition;
    /**
     * Starts at -1, meaning no height has been recorded yet; it is clamped to 0 after each update.
     */
    private int mPrevFirstVisibleChildHeight = -1;
    /**
     * Estimated total height of the items above the current first visible one.
     */
    private int mPrevScrolledChildrenHeight;
    private int mPrevScrollY;

    public ScrollRecyclerView(Context context) {
        super(context);
        mChildrenHeights = new SparseIntArray();
    }

    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mChildrenHeights = new SparseIntArray();
    }

    public void setCallBack(ScrollCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // With no children there is no first item to measure, so nothing is updated or reported.
        if (getChildCount() <= 0) return;

        final int firstVisiblePosition = getChildAdapterPosition(getChildAt(0));
        final int lastVisiblePosition = getChildAdapterPosition(getChildAt(getChildCount() - 1));

        // j indexes the attached children while i walks their adapter positions, which assumes the
        // children are laid out in adapter order.
        for (int i = firstVisiblePosition, j = 0; i <= lastVisiblePosition; i++, j++) {
            final View child = getChildAt(j);
            final int childHeight;

            // A fresh measurement replaces the cached one when the position is new or its height
            // changed. The put below stores whichever value was chosen.
            if (child != null && (mChildrenHeights.indexOfKey(i) < 0 || child.getHeight() != mChildrenHeights.get(i))) {
                childHeight = child.getHeight();
            } else {
                childHeight = mChildrenHeights.get(i);
            }

            mChildrenHeights.put(i, childHeight);
        }

        // Calculate the difference between the previous first visible child and the current first visible child
        final View firstChild = getChildAt(0);
        if (firstChild != null) {
            if (mPrevFirstVisiblePosition < firstVisiblePosition) {
                // Scroll down
                int skippedChildrenHeight = 0;
                // When the first visible position jumps by more than one, positions strictly
                // between the old and new first item are summed from the cache. Uncached positions
                // fall back to the current first child's height.
                if (firstVisiblePosition - mPrevFirstVisiblePosition != 1) {
                    for (int i = firstVisiblePosition - 1; i > mPrevFirstVisiblePosition; i--) {
                        if (mChildrenHeights.indexOfKey(i) > 0) {
                            skippedChildrenHeight += mChildrenHeights.get(i);
                        } else {
                            // Approximate each child's height by the height of the first visible child
                            skippedChildrenHeight += firstChild.getHeight();
                        }
                    }
                }

                // Example: the old first item is at position 2 with height 100, the new first is
                // at 5, and positions 3 and 4 are cached at 80 each. The running sum grows by 100
                // + 160 = 260.
                mPrevScrolledChildrenHeight += mPrevFirstVisibleChildHeight + skippedChildrenHeight;
                mPrevFirstVisibleChildHeight = firstChild.getHeight();


            } else if (firstVisiblePosition < mPrevFirstVisiblePosition) {
                // Scroll up
                int skippedChildrenHeight = 0;
                if (mPrevFirstVisiblePosition - firstVisiblePosition != 1) {
                    for (int i = mPrevFirstVisiblePosition - 1; i > firstVisiblePosition; i--) {
                        if (mChildrenHeights.indexOfKey(i) > 0) {
                            skippedChildrenHeight += mChildrenHeights.get(i);
                        } else {
                            // Approximate each child's height by the height of the first visible child
                            skippedChildrenHeight += firstChild.getHeight();
                        }
                    }
                }

                // Scrolling up removes the skipped positions and the new first item from the sum,
                // since they now sit at or below the top instead of above it.
                mPrevScrolledChildrenHeight -= skippedChildrenHeight + firstChild.getHeight();
                mPrevFirstVisibleChildHeight = firstChild.getHeight();

            } else if (firstVisiblePosition == 0) {
                mPrevFirstVisibleChildHeight = firstChild.getHeight();
                mPrevScrolledChildrenHeight = 0;
            }

            if (mPrevFirstVisibleChildHeight < 0) {
                mPrevFirstVisibleChildHeight = 0;
            }

            // The offset is the height above the first item plus how far that item sits out of
            // view. For example, sum 260, first child top -30 and padding 0 give 290.
            mScrollY = mPrevScrolledChildrenHeight - firstChild.getTop() + getPaddingTop();

            mPrevFirstVisiblePosition = firstVisiblePosition;

            if (callBack != null) {
                // Reported on every scroll change that has a first child, even when the value is
                // unchanged.
                callBack.scrollY(mScrollY);
            }
        }
    }


    public interface ScrollCallBack {
        void scrollY(int scrollY);
    }

}
