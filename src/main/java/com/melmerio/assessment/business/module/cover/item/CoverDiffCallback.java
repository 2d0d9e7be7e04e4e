/*
 * Gives DiffUtil the old and new cover lists. DiffUtil first asks areItemsTheSame to pair rows,
 * then asks areContentsTheSame for each pair to decide which rows to rebind.
 */
package com.melmerio.assessment.business.module.cover.item;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * Diffs lists of cover rows. It matches rows by index and compares their content with equals.
 */
public class CoverDiffCallback extends DiffUtil.Callback {

    private final List<TypedItem> oldItems;
    private final List<TypedItem> newItems;

    public CoverDiffCallback(List<TypedItem> oldItems, List<TypedItem> newItems) {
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
        // Only the index counts here: an old and a new row both with index 3 are paired even if
        // their types differ, and areContentsTheSame then decides whether the row changed.
        return oldItems.get(oldItemPosition).index == newItems.get(newItemPosition).index;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Uses the old row's equals, so a row class without its own equals compares by whatever
        // TypedItem provides.
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }
}
