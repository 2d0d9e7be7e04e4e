package com.melmerio.assessment.base.adapter.recycler.holders.provider;

import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;

/**
 * Gives an AttachableAdapter the view type of each item and the holder class of each view type.
 * Holder classes need a public (Context, RecyclerView) constructor.
 */
public interface HolderTypeProvider<T> {

    int getItemViewType(int position, T item);

    Class<? extends ItemViewHolder<? extends T>> getItemViewHolder(int viewType);
}
