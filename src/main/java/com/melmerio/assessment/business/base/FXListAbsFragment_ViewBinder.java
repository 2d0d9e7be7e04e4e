/*
 * The ViewBinder ButterKnife uses for a FXListAbsFragment. It returns a
 * FXListAbsFragment_Unbinder, whose constructor does the view lookups.
 */
package com.melmerio.assessment.business.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXListAbsFragment_ViewBinder implements ViewBinder<FXListAbsFragment> {
  @Override
  public Unbinder bind(Finder finder, FXListAbsFragment target, Object source) {
    return new FXListAbsFragment_Unbinder<>(target, finder, source);
  }
}
