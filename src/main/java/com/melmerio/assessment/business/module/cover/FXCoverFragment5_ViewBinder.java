/*
 * Butter Knife view binder for FXCoverFragment5 that returns an unbinder built from the target,
 * finder and source.
 */
package com.melmerio.assessment.business.module.cover;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public final class FXCoverFragment5_ViewBinder implements butterknife.internal.ViewBinder<FXCoverFragment5> {
  @Override
  public Unbinder bind(Finder finder, FXCoverFragment5 target, Object source) {
    return new FXCoverFragment5Unbinder<>(target, finder, source);
  }
}
