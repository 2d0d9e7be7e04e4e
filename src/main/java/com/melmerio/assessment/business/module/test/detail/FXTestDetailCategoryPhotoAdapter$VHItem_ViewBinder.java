/*
 * Gives ButterKnife a CategoryPhotoItemViewBinding that binds the photo row holder's image and
 * text views from the given source.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailCategoryPhotoAdapter$VHItem_ViewBinder
        implements ViewBinder<FXTestDetailCategoryPhotoAdapter.VHItem> {
    @Override
    public Unbinder bind(Finder finder, FXTestDetailCategoryPhotoAdapter.VHItem target, Object source) {
        return new CategoryPhotoItemViewBinding<>(target, finder, source);
    }
}
