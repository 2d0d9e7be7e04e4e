/*
 * Tells DiffUtil how to compare two snapshots of CoverTwoItem lists: two items count as the same
 * entry when their id fields match under ==, and DiffUtil then calls equals on that pair to decide
 * whether the row's content changed.
 */
package com.melmerio.assessment.business.module.cover.item;

import android.support.v7.util.DiffUtil;

import java.util.List;

public class ItemDiffCallback extends DiffUtil.Callback {

    private final List<CoverTwoItem> oldList;
    private final List<CoverTwoItem> newList;

    /**
     * Both lists are kept by reference, so neither may change while DiffUtil is calculating.
     */
    public ItemDiffCallback(List<CoverTwoItem> oldList, List<CoverTwoItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldList.get(oldPosition).id == newList.get(newPosition).id;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return oldList.get(oldPosition).equals(newList.get(newPosition));
    }
}
