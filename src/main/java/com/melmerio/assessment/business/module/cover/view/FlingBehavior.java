/*
 * An AppBarLayout behavior that aligns each nested fling with the direction of the last nested
 * scroll. onNestedPreScroll records that direction, and onNestedFling flips the fling velocity
 * when the two disagree. It then uses the list's first visible row to decide whether the fling
 * counts as consumed, before handing off to the standard behavior.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 根据上一次的纵向滚动方向修正 fling 速度的 AppBarLayout 行为
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    private boolean scrollingUp;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // For example, after a pre-scroll with dy = 12, scrollingUp is true, so a fling of -800 is
        // turned into 800. A zero velocity is left alone.
        if ((velocityY > 0 && !scrollingUp) || (velocityY < 0 && scrollingUp)) {
            velocityY = -velocityY;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final int firstPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            // For downward flings on a list, consumed becomes true once the first visible child's
            // adapter position is 2 or more. It is false at positions 0 and 1.
            consumed = firstPosition > 1;
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // A positive dy marks the last scroll as upward; zero or a negative dy clears the flag.
        scrollingUp = dy > 0;
    }

}
