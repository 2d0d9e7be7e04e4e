/*
 * Base row model for the my-page list, passing a type code and a position index to ItemModel.
 */
package com.melmerio.assessment.business.module.my.view;

import com.melmerio.assessment.base.view.ItemModel;

public class ListItem extends ItemModel {

    public ListItem(int type, int index) {
        super(type, index);
    }

    /**
     * Builds a plain row with type code 1 and no extra fields.
     */
    public static ListItem create(int index) {
        return new ListItem(1, index);
    }

}
