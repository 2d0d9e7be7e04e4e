/*
 * Compares two ItemModel lists for DiffUtil. Rows count as the same item when their index fields
 * match, and as unchanged when equals holds. The lists are held as passed, so they must not change
 * while a diff runs.
 */
package com.melmerio.assessment.business.base;

import android.support.v7.util.DiffUtil;

import com.melmerio.assessment.base.view.ItemModel;

import java.util.List;

public class ListDiffCallback<T extends ItemModel> extends DiffUtil.Callback {

    private final List<T> oldList;
    private final List<T> newList;

    public ListDiffCallback(List<T> oldList, List<T> newList) {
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
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items with the same index are matched even if their other fields differ;
        // areContentsTheSame then decides whether the row is rebound.
        return oldList.get(oldItemPosition).index == newList.get(newItemPosition).index;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // NOTE: if you use equals, your object must properly override Object#equals()
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
