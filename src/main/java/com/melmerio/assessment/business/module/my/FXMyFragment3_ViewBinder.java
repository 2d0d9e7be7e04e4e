/*
 * Gives ButterKnife a binding object for FXMyFragment3, built from the target, finder and source
 * it receives.
 */
package com.melmerio.assessment.business.module.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXMyFragment3_ViewBinder implements ViewBinder<FXMyFragment3> {
  @Override
  public Unbinder bind(Finder finder, final FXMyFragment3 target, Object source) {
    return new FXMyFragment3Binding<>(target, finder, source);
  }
}
