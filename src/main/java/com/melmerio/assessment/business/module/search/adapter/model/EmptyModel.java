package com.melmerio.assessment.business.module.search.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of view type 9 in SearchAdapter.
 */
public class EmptyModel implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 9;
    }
}
