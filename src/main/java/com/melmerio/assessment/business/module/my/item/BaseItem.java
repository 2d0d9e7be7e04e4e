/*
 * Base list item that carries a view type and an index. Its factories build header, footer and
 * divider items with the fixed types 1000, 1001 and 1002.
 */
package com.melmerio.assessment.business.module.my.item;

import com.melmerio.assessment.base.view.ItemModel;

public class BaseItem extends ItemModel {

    public static BaseItem createHeader(int index) {
        return new BaseItem(1000, index);
    }

    public static BaseItem createFooter(int index) {
        return new BaseItem(1001, index);
    }

    public static BaseItem createDivider(int index) {
        return new BaseItem(1002, index);
    }

    public BaseItem(int type, int index) {
        super(type, index);
    }

}
