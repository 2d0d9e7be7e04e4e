/*
 * Base row for the question list, passing view type and pseudo index to ItemModel; divider rows
 * are plain QuestionItem instances of type 2.
 */
package com.melmerio.assessment.business.module.question.common;

import com.melmerio.assessment.base.view.ItemModel;

public class QuestionItem extends ItemModel {

    public QuestionItem(int dataType, int pseudoIndex) {
        super(dataType, pseudoIndex);
    }

    public static QuestionItem createDividerItem(int pseudoIndex) {
        // view type 2: divider
        return new QuestionItem(2, pseudoIndex);
    }
}
