/*
 * ButterKnife view binder for FXCoverActivity3: bind passes the target, finder and source to a new
 * FXCoverActivity3Unbinder and returns it.
 */
package com.melmerio.assessment.business.module.cover;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverActivity3_ViewBinder implements ViewBinder<FXCoverActivity3> {
  @Override
  public Unbinder bind(Finder finder, FXCoverActivity3 target, Object source) {
    return new FXCoverActivity3Unbinder<>(target, finder, source);
  }
}
