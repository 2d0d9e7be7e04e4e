/*
 * Holds a label and an expand flag, both given to the constructor; the flag stays public, so
 * callers can flip it after the row is built.
 */
package com.melmerio.assessment.business.module.search.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of view type 3 in SearchAdapter.
 */
public class FxViewMoreModel implements MultiItemEntity {
    public String text;
    public boolean isExpand;

    public FxViewMoreModel(String text, boolean isExpand) {
        this.text = text;
        this.isExpand = isExpand;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
