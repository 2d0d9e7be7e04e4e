/*
 * ItemTouchHelper callback for the editor list: drags start on long press, swipes are off, and
 * canDropOver keeps drops inside the data range. It reads the header count and data size from the
 * RecyclerView's adapter, which it casts to AttachableAdapter, so that adapter has to be one.
 */
package com.melmerio.assessment.business.module.editor;

import android.support.v7.widget.RecyclerView;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.view.helper.ItemTouchHelperAdapter;
import com.melmerio.assessment.view.helper.SimpleItemTouchHelperCallback;
import com.fenvolin.lib.log.Logger2;

public class CommonEditorTouchHelperCallback extends SimpleItemTouchHelperCallback {
    Logger2 logger = Logger2.getLoggerForClass(CommonEditorTouchHelperCallback.class);

    public CommonEditorTouchHelperCallback(ItemTouchHelperAdapter adapter) {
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
        int currentPosition = current.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();
        // Both casts throw ClassCastException if the list holds any other adapter type.
        int dataSize = ((AttachableAdapter) recyclerView.getAdapter()).getDataSet().size();
        int headerCount = ((AttachableAdapter) recyclerView.getAdapter()).getAttachment().getHeaderCount();
        logger.info("canDropOver " + " curPos=" + currentPosition + " targetPos=" + targetPosition + " headerCount=" + headerCount + " dataSize=" + dataSize);
        if (currentPosition < headerCount) {
            // A header that is being dragged is refused over every target.
            return false;
        }
        if (targetPosition >= headerCount + dataSize) {
            // Targets at or after headerCount + dataSize lie past the data; with one header and
            // three items, position 4 onward is refused. A target among the headers passes here,
            // and onItemMove in CommonEditorDragAdapter is what refuses that case.
            return false;
        }
        return true;
    }
}
