/*
 * Base holder for a child row of a GroupedRecyclerAdapter. On each bind and click it turns its
 * flat item position into a group index and a child index through the adapter's GroupedDataSet. It
 * then passes the group, the child and the group row's position to subclass hooks. Clicks let a
 * callback act first; long clicks go to the callback alone.
 */
package com.melmerio.assessment.base.adapter.recycler.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.melmerio.assessment.base.adapter.recycler.GroupedRecyclerAdapter;
import com.melmerio.assessment.base.adapter.recycler.dataset.GroupedDataSet;

/**
 * Child row of a GroupedRecyclerAdapter, bound with its group, its index in the group and itself.
 * groupStartTag is the data position of the group's row.
 */
public abstract class ChildViewHolder<G, C> extends BaseItemViewHolder {

    public ChildViewHolder(Context context, RecyclerView parent, int layoutId) {
        super(context, parent, layoutId);
    }

    @SuppressWarnings("unchecked")
    private GroupedDataSet<G, C> getDataSet() {
        // Holds only when the adapter that called onViewCreated is a GroupedRecyclerAdapter;
        // otherwise the cast throws.
        return ((GroupedRecyclerAdapter<G, C>) getAdapter()).getDataSet();
    }

    @Override
    public void onBindViewHolder(int position) {
        // Example: groups A with 2 children and B with 1 occupy positions 0 to 4, and position 4
        // gives group 1, group row 3 and child 0.
        GroupedDataSet.GroupChildIndex index = getDataSet().turnChildIndex(position);
        onBindViewHolder(index.groupIndex, getDataSet().getGroupPosition(position), getDataSet().getGroup(index.groupIndex),
                index.childIndex, getDataSet().getChild(index.groupIndex, index.childIndex));
    }

    protected abstract void onBindViewHolder(int groupPosition, int groupStartTag, G parent, int childIndex, C child);

    protected void onItemClick(int groupPosition, int groupStartTag, G parent, int childIndex, C child) {
    }

    /**
     * The row's own onItemClick runs unless the callback takes the click.
     */
    public void onItemClick(GroupedRecyclerAdapter.ChildClickCallback<G, C> callback) {
        int position = getItemPosition();
        GroupedDataSet.GroupChildIndex index = getDataSet().turnChildIndex(position);
        G group = getDataSet().getGroup(index.groupIndex);
        C child = getDataSet().getChild(index.groupIndex, index.childIndex);
        // The callback gets the flat position, while the row's own handler gets the group row's
        // position instead.
        if (callback == null || !callback.onChildClick(index.groupIndex, position, group, index.childIndex, child)) {
            onItemClick(index.groupIndex, getDataSet().getGroupPosition(position), group, index.childIndex, child);
        }
    }

    public boolean onItemLongClick(GroupedRecyclerAdapter.ChildLongClickCallback<G, C> callback) {
        int position = getItemPosition();
        GroupedDataSet.GroupChildIndex index = getDataSet().turnChildIndex(position);
        // Without a callback the long press is not consumed.
        return callback != null && callback.onChildLongClick(index.groupIndex, position, getDataSet().getGroup(index.groupIndex),
                index.childIndex, getDataSet().getChild(index.groupIndex, index.childIndex));
    }
}
