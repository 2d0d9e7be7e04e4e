/*
 * Binds a VHUser holder by building a UserViewHolderUnbinder, which fills its views and click
 * listeners at once and is returned for later unbinding.
 */
package com.melmerio.assessment.business.module.answer.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXAnswerDetailAdapter$VHUser_ViewBinder implements ViewBinder<FXAnswerDetailAdapter.VHUser> {
    @Override
    public Unbinder bind(Finder finder, FXAnswerDetailAdapter.VHUser target, Object source) {
        return new UserViewHolderUnbinder<>(target, finder, source);
    }
}
