/*
 * ButterKnife ViewBinder for FXCoverPhotoAdapter.VHItem: bind hands all view lookup to a new
 * PhotoItemBinder and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverPhotoAdapter$VHItem_ViewBinder implements ViewBinder<FXCoverPhotoAdapter.VHItem> {
  @Override
  public Unbinder bind(Finder finder, FXCoverPhotoAdapter.VHItem target,
      Object source) {
    return new PhotoItemBinder<>(target, finder, source);
  }
}
