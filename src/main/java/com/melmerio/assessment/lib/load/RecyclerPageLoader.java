/*
 * Pages a RecyclerView. A scroll listener requests the next load when the last visible item nears
 * the end of the adapter, and attach() adds the loader's footer as an adapter attachment whose tap
 * retries a failed load. The adapter must be set before attach(), and only LinearLayoutManager or
 * the superslim LayoutManager is supported.
 */
package com.melmerio.assessment.lib.load;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.GroupedRecyclerAdapter;
import com.melmerio.assessment.base.adapter.recycler.attachment.AttachmentList;
import com.melmerio.assessment.base.adapter.recycler.holders.AttachmentViewHolder;
import com.melmerio.assessment.base.adapter.recycler.superslim.LayoutManager;

class RecyclerPageLoader extends PageLoader {

    RecyclerView recyclerView;

    protected RecyclerPageLoader(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;

    }

    @Override
    protected void attach() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The layout manager is checked before the state guards, so an unsupported one
                // throws on any scroll, even when no load could start.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastItem;
                int size;
                if (layoutManager instanceof LinearLayoutManager) {
                    lastItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    int firstItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // size is the span between the first and last visible positions, 0 when they
                    // coincide.
                    int visibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() - firstItem;
                    size = visibleItem;
                } else if (layoutManager instanceof LayoutManager) {
                    lastItem = ((LayoutManager) layoutManager).findLastVisibleItemPosition();
                    int firstItem = ((LayoutManager) layoutManager).findFirstVisibleItemPosition();
                    int visibleItem = ((LayoutManager) layoutManager).findLastVisibleItemPosition() - firstItem;
                    size = visibleItem;
                } else {
                    throw new RuntimeException("没有被兼容的 LayoutManager! className: " + layoutManager.getClass().getName());
                }
                if (isRefreshState(1)) return;
                if (!isLoadEnabled()) return;
                // Only the idle state may start a load from scrolling.
                if (isLoadState(2) || isLoadState(0) || isLoadState(-1)) {
                    return;
                }
                // A zero span, such as a single visible item, starts no load.
                if (size == 0) {
                    return;
                }
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // start loading when the last visible item is within this many items of the end
                int predict = 2;
                // Example: with 20 items, a last visible position of 18 gives 20 >= 20 and loads,
                // while 17 gives 19 and does not.
                if (lastItem + predict >= adapter.getItemCount()) {
                    requestLoad(2);
                }
            }
        });

        View footer = getFooter();
        // Full width and wrap height, so the footer spans the list as one row.
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //add footview
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        AttachmentList attachmentList;
        // The footer goes into the adapter's attachment list; any other adapter type, or no
        // adapter at all, throws.
        if (adapter instanceof AttachableAdapter) {
            attachmentList = ((AttachableAdapter) adapter).getAttachment();
        } else if (adapter instanceof GroupedRecyclerAdapter) {
            attachmentList = ((GroupedRecyclerAdapter) adapter).getAttachmentGroup();
        } else {
            if (adapter == null) {
                throw new RuntimeException("RecyclerView 必须设置Adapter ");
            }
            throw new RuntimeException("未知的Adapter " + adapter);
        }

        // Tapping the footer row goes through tryRetry, which restarts only a failed load.
        attachmentList.addFooter(new AttachmentViewHolder(recyclerView.getContext(), footer) {
            @Override
            public void onItemClick(int position) {
                RecyclerPageLoader.this.tryRetry();
            }
        });
    }
}
