/*
 * Gives ButterKnife a PendingCommentViewBinding that binds the pending comment holder's text view
 * and click from the given source.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailCommentAdapter$VHPending_ViewBinder
        implements ViewBinder<FXTestDetailCommentAdapter.VHPending> {
    @Override
    public Unbinder bind(Finder finder, FXTestDetailCommentAdapter.VHPending target, Object source) {
        return new PendingCommentViewBinding<>(target, finder, source);
    }
}
