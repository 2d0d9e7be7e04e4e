/*
 * Base holder for a data row of an AttachableAdapter. It looks up the item at its data index
 * through the adapter for binds and clicks, and sends row actions to the adapter's MessageHandler.
 */
package com.melmerio.assessment.base.adapter.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;

/**
 * Data row of an AttachableAdapter, bound with the item at its position in the data set.
 */
public abstract class ItemViewHolder<T> extends BaseItemViewHolder {

    public ItemViewHolder(Context context, RecyclerView parent) {
        // The constructor AttachableAdapter calls by reflection; without a layout id the row
        // starts as an empty FrameLayout.
        this(context, parent, new FrameLayout(context));
    }

    public ItemViewHolder(Context context, RecyclerView parent, int layoutId) {
        super(context, parent, layoutId);
    }

    public ItemViewHolder(Context context, RecyclerView parent, View itemView) {
        super(context, itemView);
    }

    @SuppressWarnings("unchecked")
    private AttachableAdapter<T> getAttachableAdapter() {
        return (AttachableAdapter<T>) getAdapter();
    }

    @Override
    public void onBindViewHolder(int position) {
        // The position is a data-set index, so the adapter must be the AttachableAdapter handed
        // over in onViewCreated.
        onBindViewHolder(position, getAttachableAdapter().getData(position));
    }

    protected abstract void onBindViewHolder(int position, T item);

    @Override
    public void onItemClick(int position) {
        onItemClick(position, getAttachableAdapter().getData(position));
    }

    protected void onItemClick(int position, T item) {
    }

    /**
     * Hands an action of this row to the adapter's MessageHandler.
     */
    public void sendMessage(String action) {
        sendMessage(action, null);
    }

    public void sendMessage(String action, Bundle args) {
        // Uses the position from the last bind, which is -1 if the row was never bound.
        getAttachableAdapter().dispatchMessage(action, getItemPosition(), args);
    }
}
