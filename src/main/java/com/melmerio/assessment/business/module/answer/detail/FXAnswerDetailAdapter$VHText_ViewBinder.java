/*
 * Binds a VHText holder by building a TextViewHolderUnbinder, which fills the holder's text field
 * at once and is returned for later unbinding.
 */
package com.melmerio.assessment.business.module.answer.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXAnswerDetailAdapter$VHText_ViewBinder implements ViewBinder<FXAnswerDetailAdapter.VHText> {
    @Override
    public Unbinder bind(Finder finder, FXAnswerDetailAdapter.VHText target, Object source) {
        return new TextViewHolderUnbinder<>(target, finder, source);
    }
}
