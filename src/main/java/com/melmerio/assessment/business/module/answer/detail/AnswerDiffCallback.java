/*
 * Feeds an old and a new list of answer rows to ListDiffCallback, so
 * FXAnswerDetailAdapter.replaceData can compute a DiffUtil diff between them.
 */
package com.melmerio.assessment.business.module.answer.detail;

import com.melmerio.assessment.business.base.ListDiffCallback;

import java.util.List;

public class AnswerDiffCallback extends ListDiffCallback<AnswerItem> {
    public AnswerDiffCallback(List<AnswerItem> oldList, List<AnswerItem> newList) {
        super(oldList, newList);
    }
}
