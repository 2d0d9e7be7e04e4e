/*
 * RecyclerView that reaches the last item quickly: it jumps instantly to a position near the end,
 * then smooth-scrolls only the remaining distance. It assumes a LinearLayoutManager and a non-null
 * adapter, since both are cast or dereferenced without checks.
 */
package com.melmerio.assessment.business.module.post.edit.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 支持快速滚动的RecyclerView
 */
public class FastScrollRecyclerView extends RecyclerView {

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 滚动到最后一条
     */
    public void scrollToBottom() {
        int position = findScrollTarget(ScrollPosition.END);
        // A negative target occurs only when nothing is visible (lastPos is NO_POSITION) and the
        // adapter holds at most ten items. It falls back to a plain smooth scroll.
        if (position < 0) {
            smoothScrollToPosition(getAdapter().getItemCount() - 1);
        } else {
            scrollToPosition(position);
            // The smooth scroll is posted so that it runs after the instant jump has been applied,
            // rather than inside the same call.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    /**
     * 找到好的停止位置
     *
     * @param pos 起点位置还是终点位置
     * @return 最佳的停止位置
     */
    private int findScrollTarget(ScrollPosition pos) {
        int lastItemIdx = getAdapter().getItemCount() - 1;
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // 获取第一个可见的位置
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();

        int range = lastPos - firstPos; // 当前可见的窗口范围
        if (pos == ScrollPosition.START) {
            // scrollToBottom does not use START. It caps the target at ten items from the top,
            // e.g. firstPos 35 gives 10.
            return Math.min(10, firstPos);
        } else if (pos == ScrollPosition.END) {
            // Example: 100 items (lastItemIdx 99) with items 20..27 visible (range 7) gives max(82,
            // 27) = 82. Taking the max with lastPos means the jump never moves backwards.
            return Math.max(lastItemIdx - 10 - range, lastPos);
        }
        return -1;
    }

    /**
     * 指定的滚动位置
     */
    private enum ScrollPosition {
        START,
        END
    }
}
