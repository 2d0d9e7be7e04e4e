package com.melmerio.assessment.base.adapter.recycler.holders;

/**
 * Holder lookups of the recycler adapters.
 */
public interface HolderProvider {

    interface HolderTypeProvider<T> extends com.melmerio.assessment.base.adapter.recycler.holders.provider.HolderTypeProvider<T> {
    }

    /**
     * View types of group and child rows, and the holder class of each view type.
     */
    interface GroupHolderFactory<G, C> {
        int getGroupHolder(int position, int groupIndex, G group);

        Class<? extends GroupViewHolder<G, C>> getGroupHolder(int viewType);

        int getChildHolder(int position, int groupIndex, int childIndex, C child);

        Class<? extends ChildViewHolder<G, C>> getChildHolder(int viewType);
    }
}
