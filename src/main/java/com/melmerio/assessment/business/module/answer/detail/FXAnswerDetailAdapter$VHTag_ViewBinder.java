/*
 * Binds a VHTag holder by building a TagViewHolderUnbinder, which fills the holder's text field at
 * once and is returned for later unbinding.
 */
package com.melmerio.assessment.business.module.answer.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXAnswerDetailAdapter$VHTag_ViewBinder implements ViewBinder<FXAnswerDetailAdapter.VHTag> {
    @Override
    public Unbinder bind(Finder finder, FXAnswerDetailAdapter.VHTag target, Object source) {
        return new TagViewHolderUnbinder<>(target, finder, source);
    }
}
