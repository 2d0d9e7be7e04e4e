/*
 * A RecyclerView that scrolls to the last item quickly: it jumps without animation to a position
 * near the end, then smooth-scrolls the rest so the animation covers only a short distance.
 */
package com.melmerio.assessment.business.module.editor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FastScrollRecyclerView extends RecyclerView {

    private static enum ScrollPosition {
        START, END
    }

    ;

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
        int targetPosition = findScrollTargetPosition(ScrollPosition.END);
        // Negative only when the END formula gives a negative number and no item is visible
        // (lastPos is -1); then the whole distance is smooth-scrolled.
        if (targetPosition < 0) {
            //没有目标位置时直接平滑滚动到底部
            smoothScrollToPosition(getAdapter().getItemCount() - 1);
        } else {
            //先跳到目标位置，再平滑滚动到结尾
            scrollToPosition(targetPosition);

            // Posted so the smooth scroll starts after the jump has been laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    //计算跳转位置，使最后只需平滑滚动约10个item
    private int findScrollTargetPosition(ScrollPosition scrollPosition) {
        int SLOW_SCROLL_TH = 10;
        int VISIBLE_COUNT = 0;
        int lastItemIdx = getAdapter().getItemCount() - 1;
        // Assumes a LinearLayoutManager and a set adapter; anything else throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        VISIBLE_COUNT = lastPos - firstPos;

        int smoothScrollTargetPos = -1;
        if (scrollPosition == ScrollPosition.START) {
            smoothScrollTargetPos = Math.min(SLOW_SCROLL_TH, firstPos);
        } else if (scrollPosition == ScrollPosition.END) {
            // Example: 100 items with 5..12 visible gives 99-10-7=82, so it jumps to 82; with
            // 85..95 visible it gives max(79,95)=95, so the target is never before the last
            // visible item.
            smoothScrollTargetPos = lastItemIdx - SLOW_SCROLL_TH;
            smoothScrollTargetPos = Math.max(smoothScrollTargetPos - VISIBLE_COUNT, lastPos);
        }
        return smoothScrollTargetPos;
    }
}
