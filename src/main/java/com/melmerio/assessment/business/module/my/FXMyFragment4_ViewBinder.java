/*
 * Gives ButterKnife a binding object for FXMyFragment4, built from the target, finder and source
 * it receives.
 */
package com.melmerio.assessment.business.module.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXMyFragment4_ViewBinder implements ViewBinder<FXMyFragment4> {
  @Override
  public Unbinder bind(Finder finder, final FXMyFragment4 target, Object source) {
    return new FXMyFragment4Binding<>(target, finder, source);
  }
}
