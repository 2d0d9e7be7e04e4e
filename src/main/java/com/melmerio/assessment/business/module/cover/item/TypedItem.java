package com.melmerio.assessment.business.module.cover.item;

import com.melmerio.assessment.base.view.ItemModel;

/**
 * Row of the cover feed. The type is FXCoverAdapter6's view type: 10 is the "more reports" row, 100
 * the grey divider and 102 the white 7dp divider, rows that carry no data of their own.
 */
public class TypedItem extends ItemModel {

    public TypedItem(int type, int index) {
        super(type, index);
    }

    public static TypedItem ofType10(int index) {
        return new TypedItem(10, index);
    }

    public static TypedItem ofType100(int index) {
        return new TypedItem(100, index);
    }

    public static TypedItem ofType102(int index) {
        return new TypedItem(102, index);
    }
}
