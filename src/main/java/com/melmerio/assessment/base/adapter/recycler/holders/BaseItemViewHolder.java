/*
 * Base row holder that keeps its Context, the adapter that created it and the row position of the
 * last bind. The adapter must call onViewCreated before binding, then setItemPosition before each
 * onBindViewHolder. Subclasses override the no-op hooks.
 */
package com.melmerio.assessment.base.adapter.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Row holder of the recycler adapters. The adapter hands itself over in onViewCreated and sets the
 * row's item position before each bind.
 */
public class BaseItemViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private RecyclerView.Adapter adapter;
    /**
     * -1 until the adapter sets a position before the first bind.
     */
    private int itemPosition = -1;

    public BaseItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public BaseItemViewHolder(Context context, RecyclerView parent, int layoutId) {
        // Inflated against the parent for its layout params but not attached, as RecyclerView adds
        // the view itself.
        this(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public Context getContext() {
        return context;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void onViewCreated(View itemView, Bundle extras, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // The adapter is stored first, so the overridable hook can already use getAdapter.
        onViewCreated(itemView);
    }

    protected void onViewCreated(View itemView) {
    }

    public void onBindViewHolder(int position) {
    }

    public void onItemClick(int position) {
    }

    public boolean onItemLongClick(int position) {
        return false;
    }
}
