package com.melmerio.assessment.business.module.search.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of view type 1 in SearchAdapter.
 */
public class FxViewModel implements MultiItemEntity {
    public String view;

    @Override
    public int getItemType() {
        return 1;
    }
}
