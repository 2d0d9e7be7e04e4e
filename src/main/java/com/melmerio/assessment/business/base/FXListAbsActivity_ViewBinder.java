/*
 * Binds the views of an FXListAbsActivity for ButterKnife by passing target, finder and source to
 * FXListAbsActivity_Unbinder, which it returns as the Unbinder.
 */
package com.melmerio.assessment.business.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXListAbsActivity_ViewBinder implements ViewBinder<FXListAbsActivity> {
  @Override
  public Unbinder bind(final Finder finder, final FXListAbsActivity target, Object source) {
    return new FXListAbsActivity_Unbinder<>(target, finder, source);
  }
}
