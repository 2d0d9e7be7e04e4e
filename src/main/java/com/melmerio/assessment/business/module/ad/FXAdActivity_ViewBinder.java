/*
 * Binds an FXAdActivity by creating an FXAdActivityUnbinder, whose constructor does the binding
 * and which is returned for a later unbind.
 */
package com.melmerio.assessment.business.module.ad;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXAdActivity_ViewBinder implements ViewBinder<FXAdActivity> {
  @Override
  public Unbinder bind(Finder finder, final FXAdActivity target,
      Object source) {
    return new FXAdActivityUnbinder<>(target, finder, source);
  }
}
