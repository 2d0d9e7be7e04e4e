/*
 * Base list item that passes a type code and an index to ItemModel. It has factories for items of
 * type 0, 9 and 12, which carry no data of their own.
 */
package com.melmerio.assessment.business.module.question.detail;

import com.melmerio.assessment.base.view.ItemModel;

public class DetailItem extends ItemModel {

    public DetailItem(int type, int index) {
        super(type, index);
    }

    public static DetailItem createZeroType(int index) {
        return new DetailItem(0, index);
    }

    public static DetailItem createNineType(int index) {
        return new DetailItem(9, index);
    }

    public static DetailItem createTwelveType(int index) {
        return new DetailItem(12, index);
    }
}
