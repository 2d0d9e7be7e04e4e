/*
 * Wraps one string for its row; the item type is constant, so every instance shares one layout.
 */
package com.melmerio.assessment.business.module.search.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of view type 2 in SearchAdapter.
 */
public class FxViewItemModel implements MultiItemEntity {
    public String viewItem;

    @Override
    public int getItemType() {
        return 2;
    }
}
