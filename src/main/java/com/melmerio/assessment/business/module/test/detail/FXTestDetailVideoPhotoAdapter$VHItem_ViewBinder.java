/*
 * Supplies bind for the video photo adapter's VHItem by handing the target, finder and source to
 * VideoPhotoViewBinder and returning that as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailVideoPhotoAdapter$VHItem_ViewBinder
        implements ViewBinder<FXTestDetailVideoPhotoAdapter.VHItem> {
    @Override
    public Unbinder bind(final Finder finder, final FXTestDetailVideoPhotoAdapter.VHItem target, Object source) {
        return new VideoPhotoViewBinder<>(target, finder, source);
    }
}
