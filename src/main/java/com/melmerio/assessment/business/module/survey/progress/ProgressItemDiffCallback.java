/*
 * Tells DiffUtil how to match ProgressItem rows: two rows are the same item when their index
 * matches, and their content is unchanged only when equals holds over all fields. For example, an
 * old row and a new row both at index 3, with followedNum 12 and 13, count as one item with
 * changed content.
 */
package com.melmerio.assessment.business.module.survey.progress;

import android.support.v7.util.DiffUtil;

import java.util.List;

public class ProgressItemDiffCallback extends DiffUtil.Callback {

    private final List<ProgressItem> oldList;
    private final List<ProgressItem> newList;

    public ProgressItemDiffCallback(List<ProgressItem> oldList, List<ProgressItem> newList) {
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
        return oldList.get(oldItemPosition).index == newList.get(newItemPosition).index;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final ProgressItem oldItem = oldList.get(oldItemPosition);
        final ProgressItem newItem = newList.get(newItemPosition);
        return oldItem.equals(newItem);
    }
}
