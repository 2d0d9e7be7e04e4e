/*
 * Editor list adapter that lets data items be reordered by dragging while headers stay in place.
 * The constructor attaches an ItemTouchHelper, driven by a CommonEditorTouchHelperCallback built
 * with this adapter, to the given RecyclerView. Moves are applied by onItemMove, which swaps
 * entries in the data set, and onDragStart lets a holder start a drag directly. The RecyclerView
 * has to be passed in because the helper is attached during construction.
 */
package com.melmerio.assessment.business.module.editor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.BaseItemViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.provider.HolderTypeProvider;
import com.melmerio.assessment.business.module.editor.model.PublishItem;
import com.melmerio.assessment.view.helper.ItemTouchHelperAdapter;
import com.melmerio.assessment.view.helper.OnDragStateListener;
import com.fenvolin.lib.log.Logger2;

import java.util.Collections;
import java.util.List;

public class CommonEditorDragAdapter extends AttachableAdapter<PublishItem> implements ItemTouchHelperAdapter, OnDragStateListener {

    Logger2 logger = Logger2.getLoggerForClass(CommonEditorDragAdapter.class);
    private ItemTouchHelper mItemTouchHelper;

    private RecyclerView mRecycler;
    private boolean layoutScale = false;

    public CommonEditorDragAdapter(Context context, @NonNull HolderTypeProvider<PublishItem> provider, RecyclerView recycler) {
        super(context, provider);
        mRecycler = recycler;

        ItemTouchHelper.Callback callback = new CommonEditorTouchHelperCallback(this);
        mItemTouchHelper = new ItemTouchHelper(callback);
        // Attaching here makes the list drag-enabled as soon as the adapter exists.
        mItemTouchHelper.attachToRecyclerView(mRecycler);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        boolean result = false;
        int headerCount = getAttachment().getHeaderCount();
        // Both positions are adapter positions. The target must sit at or after the headers and
        // before the last data item; for example, one header and four items allow targets 1 to 3.
        if (fromPosition >= headerCount && toPosition >= headerCount && toPosition < headerCount + getDataSet().size() - 1) {
            // The header count is subtracted so the swap works on data indexes, while
            // notifyItemMoved still gets adapter positions.
            Collections.swap(getDataSet(), fromPosition - headerCount, toPosition - headerCount);
            notifyItemMoved(fromPosition, toPosition);
            result = true;
        }
        // False means the move was refused and the list is unchanged.
        return result;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes at the position exactly as given, with no header offset applied.
        getDataSet().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onDragIdle() {
        logger.debug("onDragIdle");
        this.layoutScale = false;
    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder holder) {
        logger.debug("onStartDrag");
        this.layoutScale = true;
        // Starts a drag for this holder straight away, without waiting for the long press the
        // callback also allows.
        mItemTouchHelper.startDrag(holder);
    }
}
