/*
 * Controls drag-and-drop reordering in the publish list. Items are dragged by long-press and
 * cannot be swiped away. canDropOver reads the header count and data size from the
 * AttachableAdapter, so that header rows cannot be dragged and rows past the data, such as
 * footers, never accept a drop.
 */
package com.melmerio.assessment.business.module.publish;

import android.support.v7.widget.RecyclerView;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.view.helper.ItemTouchHelperAdapter;
import com.melmerio.assessment.view.helper.SimpleItemTouchHelperCallback;
import com.fenvolin.lib.log.Logger2;

public class PublishTouchHelperCallback extends SimpleItemTouchHelperCallback {

    Logger2 logger = Logger2.getLoggerForClass(PublishTouchHelperCallback.class);
    public PublishTouchHelperCallback(ItemTouchHelperAdapter itemTouchHelperAdapter) {
        super(itemTouchHelperAdapter);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        int curPos = current.getAdapterPosition();
        int targetPos = target.getAdapterPosition();
        // The cast assumes the RecyclerView's adapter is an AttachableAdapter, and fails with
        // ClassCastException otherwise.
        int dataSize = ((AttachableAdapter) recyclerView.getAdapter()).getDataSet().size();
        int headerCount = ((AttachableAdapter) recyclerView.getAdapter()).getAttachment().getHeaderCount();

        logger.info("canDropOver  curPos=" + curPos + " targetPos=" + targetPos + " headerCount=" + headerCount + " dataSize=" + dataSize);

        // A drag that starts on a header row never drops anywhere.
        if (curPos < headerCount) {
            return false;
        }
        // Positions at or after headerCount + dataSize belong to footers. For example, with 1
        // header and 3 data items, a target at position 4 or later is refused.
        return targetPos >= headerCount + dataSize ? false : true;
    }
}
