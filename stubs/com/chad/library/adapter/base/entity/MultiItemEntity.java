// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library, not served): the item type of a multi-type list.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
