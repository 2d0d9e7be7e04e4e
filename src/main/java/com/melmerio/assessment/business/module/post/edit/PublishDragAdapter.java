/*
 * Adds drag reordering to the attachable list adapter. It attaches an ItemTouchHelper built on
 * PublishTouchHelperCallback to the given RecyclerView, swaps data items when the helper reports a
 * move, and starts a drag when a holder asks. Header rows offset adapter positions from data
 * indexes throughout.
 */
package com.melmerio.assessment.business.module.post.edit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.BaseItemViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.provider.HolderTypeProvider;
import com.melmerio.assessment.business.module.post.edit.model.PublishItem;
import com.melmerio.assessment.view.helper.ItemTouchHelperAdapter;
import com.melmerio.assessment.view.helper.OnDragStateListener;
import com.fenvolin.lib.log.Logger2;

import java.util.Collections;
import java.util.List;

public class PublishDragAdapter extends AttachableAdapter<PublishItem> implements ItemTouchHelperAdapter,OnDragStateListener {

    private ItemTouchHelper mItemTouchHelper;
    private RecyclerView mRecycler;
    /**
     * True while a drag started through onDragStart is running, false once dragging goes idle.
     */
    private boolean layoutScale = false;
    Logger2 logger = Logger2.getLoggerForClass(PublishDragAdapter.class);

    public PublishDragAdapter(Context context, @NonNull HolderTypeProvider<PublishItem> typeProvider, RecyclerView mRecyclerView) {
        super(context, typeProvider);
        this.mRecycler = mRecyclerView;
        // The callback is given this adapter, so its move reports come back to onItemMove.
        PublishTouchHelperCallback callback = new PublishTouchHelperCallback(this);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecycler);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder viewHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        int headerSize = getAttachment().getHeaderCount();
        // Both positions must be past the headers and the target must come before the last data
        // row. With one header and four items, data sits at positions 1 to 4 and valid targets are
        // 1 to 3, so moving 1 to 3 swaps data indexes 0 and 2.
        if (fromPosition >= headerSize && toPosition >= headerSize && toPosition < getDataSet().size() + headerSize - 1) {
            //需要控制不在最后一个移动
            Collections.swap(getDataSet(), fromPosition - headerSize, toPosition - headerSize);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        getDataSet().remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public void onDragIdle() {
        logger.debug("onDragIdle");
        layoutScale = false;
    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder holder) {
        logger.debug("onStartDrag");
        layoutScale = true;
        mItemTouchHelper.startDrag(holder);
    }
}
