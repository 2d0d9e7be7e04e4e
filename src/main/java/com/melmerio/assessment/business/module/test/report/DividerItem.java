/*
 * Serves as the common row type of the report list, so articles and dividers share one adapter
 * list; createDivider makes type 1 rows.
 */
package com.melmerio.assessment.business.module.test.report;

import com.melmerio.assessment.base.view.ItemModel;

public class DividerItem extends ItemModel {
    public DividerItem(int type, int index) {
        super(type, index);
    }

    // view type 1 is a divider
    public static DividerItem createDivider(int index) {
        return new DividerItem(1, index);
    }
}
