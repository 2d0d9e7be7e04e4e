/*
 * A RecyclerView whose scrollToBottom first jumps near the end and then smooth-scrolls the rest of
 * the way. The jump target comes from computeScrollPosition, using the adapter's item count and
 * the visible range. Both methods need an adapter and a LinearLayoutManager to be set.
 */
package com.melmerio.assessment.business.module.publish.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FastScrollRecyclerView extends RecyclerView {

    private enum ScrollPosition {
        START, END;
    }

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void scrollToBottom() {
        int scrollPos = computeScrollPosition(ScrollPosition.END);
        // Negative only when nothing is visible (first and end are -1) and there are at most ten
        // items: 5 items give max(4 - 10 - 0, -1) = -1.
        if (scrollPos < 0) {
            //没有可用的跳转位置，就直接smooth滚动
            smoothScrollToPosition(getAdapter().getItemCount() - 1);
        } else {
            //否则先瞬间滚动到靠近末尾的位置
            scrollToPosition(scrollPos);
            // scrollToPosition takes effect on the next layout, so the smooth scroll is posted to
            // start after it; getAdapter() is read again when the Runnable runs.
            post(new Runnable() {
                @Override
                public void run() {
                    //然后再平滑滚动到最后一条
                    smoothScrollToPosition(getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    /**
     * 计算快速跳转的目标位置
     *
     * @param type 滚动方向
     * @return 目标位置，无法计算时为 -1
     */
    private int computeScrollPosition(ScrollPosition type) {
        // This is the last index: a count of 50 gives 49.
        int lastItemIdx = getAdapter().getItemCount() - 1;
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        int limit = end - first;
        int scrollPosition = -1;
        switch (type) {
            case END:
                // Lands limit + 10 positions before the last index, but never before the last
                // visible item: with 50 items and positions 0–5 visible, max(49 - 10 - 5, 5) = 34.
                scrollPosition = Math.max(lastItemIdx - 10 - limit, end);
                break;
            case START:
                scrollPosition = Math.min(10, first);
                break;
        }
        return scrollPosition;
    }

}
