/*
 * Shared base for every answer-detail row, handing its view type constant and its index to
 * ItemModel.
 */
package com.melmerio.assessment.business.module.answer.detail;

import com.melmerio.assessment.base.view.ItemModel;

@SuppressWarnings("WeakerAccess")
public abstract class AnswerItem extends ItemModel {

    public AnswerItem(int type, int index) {
        super(type, index);
    }
}
