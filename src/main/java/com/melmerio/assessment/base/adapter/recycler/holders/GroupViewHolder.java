/*
 * Base holder for a group row of a GroupedRecyclerAdapter. It finds its group index from the flat
 * item position through the adapter's GroupedDataSet. It then hands the group with its child list
 * to subclass hooks or to the adapter's callbacks.
 */
package com.melmerio.assessment.base.adapter.recycler.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.melmerio.assessment.base.adapter.recycler.GroupedRecyclerAdapter;
import com.melmerio.assessment.base.adapter.recycler.dataset.GroupedDataSet;

import java.util.List;

/**
 * Group row of a GroupedRecyclerAdapter, bound with its group and the group's children.
 */
public abstract class GroupViewHolder<G, C> extends BaseItemViewHolder {

    public GroupViewHolder(Context context, RecyclerView parent, int layoutId) {
        super(context, parent, layoutId);
    }

    @SuppressWarnings("unchecked")
    private GroupedDataSet<G, C> getDataSet() {
        return ((GroupedRecyclerAdapter<G, C>) getAdapter()).getDataSet();
    }

    @Override
    public void onBindViewHolder(int position) {
        int groupIndex = getDataSet().turnGroupIndex(position);
        // The row sits at its group's start, so the position itself serves as groupStartTag; with
        // groups of 2 and 1 children, position 3 is group 1. The child list passed is the data
        // set's own.
        onBindViewHolder(groupIndex, position, getDataSet().getGroup(groupIndex), getDataSet().getChilds(groupIndex));
    }

    protected abstract void onBindViewHolder(int groupPosition, int groupStartTag, G parent, List<C> childInfos);

    public void onItemClick(GroupedRecyclerAdapter.GroupClickCallback<G, C> callback) {
        int groupIndex = getDataSet().turnGroupIndex(getItemPosition());
        if (callback != null) {
            // Only the callback reacts; with none, a click does nothing.
            callback.onGroupClick(groupIndex, getItemPosition(), getDataSet().getGroup(groupIndex), getDataSet().getChilds(groupIndex));
        }
    }

    public boolean onItemLongClick(GroupedRecyclerAdapter.GroupLongClickCallback<G, C> callback) {
        int groupIndex = getDataSet().turnGroupIndex(getItemPosition());
        // Returns false, leaving the press unconsumed, when no callback is set.
        return callback != null && callback.onGroupLongClick(groupIndex, getItemPosition(), getDataSet().getGroup(groupIndex), getDataSet().getChilds(groupIndex));
    }
}
