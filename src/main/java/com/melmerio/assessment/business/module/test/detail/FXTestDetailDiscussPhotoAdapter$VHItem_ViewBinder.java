/*
 * Supplies bind for the discussion photo adapter's VHItem. It builds a
 * DiscussPhotoViewHolderBinding, which looks up the views as it is constructed, and returns it as
 * the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailDiscussPhotoAdapter$VHItem_ViewBinder
        implements ViewBinder<FXTestDetailDiscussPhotoAdapter.VHItem> {
    @Override
    public Unbinder bind(final Finder finder, final FXTestDetailDiscussPhotoAdapter.VHItem target,
            Object source) {
        return new DiscussPhotoViewHolderBinding<>(target, finder, source);
    }
}
