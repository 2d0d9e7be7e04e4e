package com.melmerio.assessment.business.module.publish;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.BaseItemViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.provider.HolderTypeProvider;
import com.melmerio.assessment.business.module.publish.model.PublishItem;
import com.melmerio.assessment.view.helper.ItemTouchHelperAdapter;
import com.melmerio.assessment.view.helper.OnDragStateListener;
import com.fenvolin.lib.log.Logger2;

import java.util.Collections;
import java.util.List;

public class PublishDragAdapter extends AttachableAdapter<PublishItem> implements ItemTouchHelperAdapter, OnDragStateListener {

    Logger2 logger = Logger2.getLoggerForClass(PublishDragAdapter.class);
    private boolean layoutScale = false;
    private ItemTouchHelper mItemTouchHelper;
    private RecyclerView mRecycler;

    public PublishDragAdapter(Context context, @NonNull HolderTypeProvider<PublishItem> holderTypeProvider , RecyclerView recyclerView) {
        super(context, holderTypeProvider);
        mRecycler = recyclerView;
        // The callback wraps this adapter, so drags from ItemTouchHelper arrive at onItemMove.
        ItemTouchHelper.Callback callback = new PublishTouchHelperCallback(this);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecycler);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder viewHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Rejects moves from or onto header rows and any target at or past the last data row.
        // Example: one header and four items allow targets 1 to 3 only.
        if(getAttachment().getHeaderCount() > fromPosition || getAttachment().getHeaderCount() > toPosition || toPosition >= getAttachment().getHeaderCount() + getDataSet().size()-1) {
            return false;
        }

        int fromOffset = getAttachment().getHeaderCount();
        int toOffset = getAttachment().getHeaderCount();

        // Adapter positions become data indexes by removing the header count: with one header,
        // moving 2 to 3 swaps items 1 and 2.
        Collections.swap(getDataSet(), fromPosition - fromOffset, toPosition - toOffset);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The position is used as a data index with no header offset.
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
        // Starts a drag directly, in addition to the long-press drag the callback enables.
        this.mItemTouchHelper.startDrag(holder);
    }

}
