/*
 * Describes a divider row for a multi-type list adapter by its height, color and side margins, and
 * getItemType always returns TYPE_DIVIDER.
 */
package com.melmerio.assessment.business.base.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.base.model.IProguardModel;

/**
 * 分割线的model
 */

public class DividerModel implements MultiItemEntity,IProguardModel {
    public static final int TYPE_DIVIDER = 2017;

    public int color = 0xFFE7E7E7;
    public int height = 1;
    public int marginLeft = 0;
    public int marginRight = 0;

    /**
     * Each shorter constructor delegates to the next longer one, filling the omitted trailing
     * arguments with 0xFFE7E7E7 and zero margins. The no-argument form gives height 1.
     */
    public DividerModel(int height) {
        this(height, 0xFFE7E7E7);
    }

    public DividerModel(int height, int color) {
        this(height, color, 0);
    }

    public DividerModel(int height, int color, int marginLeft) {
        this(height, color, marginLeft, 0);
    }

    public DividerModel(int height, int color, int marginLeft, int marginRight) {
        this.color = color;
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    public DividerModel() {
        this(1);
    }

    @Override public int getItemType() {
        return TYPE_DIVIDER;
    }
}
