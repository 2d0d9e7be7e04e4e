/*
 * Sets the touch rules for the publish list: dragging starts on long press, swiping is off, and
 * drops are limited to data rows.
 */
package com.melmerio.assessment.business.module.post.edit;

import android.support.v7.widget.RecyclerView;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.view.helper.ItemTouchHelperAdapter;
import com.melmerio.assessment.view.helper.SimpleItemTouchHelperCallback;
import com.fenvolin.lib.log.Logger2;

public class PublishTouchHelperCallback extends SimpleItemTouchHelperCallback {

    Logger2 logger = Logger2.getLoggerForClass(PublishTouchHelperCallback.class);

    public PublishTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        super(adapter);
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
        // These casts require the RecyclerView's adapter to be an AttachableAdapter.
        int size = ((AttachableAdapter) recyclerView.getAdapter()).getDataSet().size();
        int headerCount = ((AttachableAdapter) recyclerView.getAdapter()).getAttachment().getHeaderCount();
        logger.info("canDropOver  curPos=" + curPos + " targetPos=" + targetPos + " headerCount=" + headerCount + " dataSize=" + size);

        // A dragged header is never dropped, and the target must sit before the end of the data,
        // so rows after it are excluded; e.g. one header and four items allow targets up to
        // position 4.
        return curPos < headerCount ? false : (targetPos < size + headerCount);

    }
}
