/*
 * Holder factory that uses one fixed class for every group row and another for every child row.
 * Both index-based lookups report view type 0 for all items, and the class lookups ignore the type
 * they receive, so only one holder kind exists per level.
 */
package com.melmerio.assessment.base.adapter.recycler;

import com.melmerio.assessment.base.adapter.recycler.holders.HolderProvider.GroupHolderFactory;

class ClassHolderFactory implements GroupHolderFactory {

    final Class groupHolderClass;
    final Class childHolderClass;

    ClassHolderFactory(Class groupHolderClass, Class childHolderClass) {
        this.groupHolderClass = groupHolderClass;
        this.childHolderClass = childHolderClass;
    }

    @Override
    public int getGroupHolder(int position, int groupIndex, Object group) {
        return 0;
    }

    @Override
    public Class getGroupHolder(int viewType) {
        return groupHolderClass;
    }

    @Override
    public int getChildHolder(int position, int groupIndex, int childIndex, Object child) {
        return 0;
    }

    @Override
    public Class getChildHolder(int viewType) {
        return childHolderClass;
    }
}
