/*
 * Feeds DiffUtil two snapshots of ListItem rows so it can work out the adapter updates between
 * them.
 */
package com.melmerio.assessment.business.module.my.view;

import android.support.v7.util.DiffUtil;

import java.util.List;

public class MyItemDiffCallback extends DiffUtil.Callback {

    private final List<ListItem> oldList;

    private final List<ListItem> newList;

    public MyItemDiffCallback(List<ListItem> mOldList, List<ListItem> mNewList) {
        oldList = mOldList;
        newList = mNewList;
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
        // Rows are matched by index alone, so a row keeping its index counts as the same row even
        // if its type changed.
        return oldList.get(oldItemPosition).index == newList.get(newItemPosition).index;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents match when the row's equals holds; the row classes here also compare their own
        // fields, so a changed count or label triggers a rebind.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
