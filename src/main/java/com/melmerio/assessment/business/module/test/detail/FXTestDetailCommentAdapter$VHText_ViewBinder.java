/*
 * Gives ButterKnife a TextCommentViewBinding that binds the text comment holder's view and click
 * from the given source.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailCommentAdapter$VHText_ViewBinder
        implements ViewBinder<FXTestDetailCommentAdapter.VHText> {
    @Override
    public Unbinder bind(Finder finder, FXTestDetailCommentAdapter.VHText target, Object source) {
        return new TextCommentViewBinding<>(target, finder, source);
    }
}
