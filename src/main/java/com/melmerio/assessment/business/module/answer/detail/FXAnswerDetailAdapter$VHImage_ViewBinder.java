/*
 * Binds a VHImage holder by building an ImageViewHolderUnbinder, which fills the holder's image
 * field at once and is returned for later unbinding.
 */
package com.melmerio.assessment.business.module.answer.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXAnswerDetailAdapter$VHImage_ViewBinder implements ViewBinder<FXAnswerDetailAdapter.VHImage> {
    @Override
    public Unbinder bind(Finder finder, FXAnswerDetailAdapter.VHImage target, Object source) {
        return new ImageViewHolderUnbinder<>(target, finder, source);
    }
}
