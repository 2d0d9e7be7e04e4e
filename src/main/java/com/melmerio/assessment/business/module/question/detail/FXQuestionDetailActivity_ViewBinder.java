/*
 * Gives ButterKnife the binding step for FXQuestionDetailActivity: bind returns a new
 * ActivityBinding over the target, finder and source as its Unbinder.
 */
package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXQuestionDetailActivity_ViewBinder implements ViewBinder<FXQuestionDetailActivity> {

    @Override
    public Unbinder bind(Finder finder, FXQuestionDetailActivity target, Object source) {
        return new ActivityBinding<>(target, finder, source);
    }
}
