/*
 * Binds FXQuestionDetailActivity2 for ButterKnife: bind returns a new QuestionDetailBinder built
 * from the target, finder and source, and the caller keeps it as the Unbinder.
 */
package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXQuestionDetailActivity2_ViewBinder implements ViewBinder<FXQuestionDetailActivity2> {

    @Override
    public Unbinder bind(Finder finder, FXQuestionDetailActivity2 target, Object source) {
        return new QuestionDetailBinder<>(target, finder, source);
    }
}
