/*
 * Feeds DiffUtil the old and new item lists. Two positions hold the same item when their index
 * fields match. That item counts as unchanged when equals holds, and the subclasses' equals also
 * compares their own fields.
 */
package com.melmerio.assessment.business.module.my.item;

import android.support.v7.util.DiffUtil;

import java.util.List;

public class ItemDiffCallback extends DiffUtil.Callback {

    private final List<BaseItem> oldItems;
    private final List<BaseItem> newItems;

    public ItemDiffCallback(List<BaseItem> oldItems, List<BaseItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        BaseItem oldItem = oldItems.get(oldItemPosition);
        BaseItem newItem = newItems.get(newItemPosition);
        // Index alone decides identity, so items with the same index but different types are
        // treated as one item and then compared by contents.
        return oldItem.index == newItem.index;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        BaseItem oldItem = oldItems.get(oldItemPosition);
        BaseItem newItem = newItems.get(newItemPosition);
        return oldItem.equals(newItem);
    }

}
