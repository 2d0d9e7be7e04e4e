/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHPlanFocus holder. bind builds a
 * PlanFocusViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHPlanFocus_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHPlanFocus> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHPlanFocus target, Object source) {
    return new PlanFocusViewBinding<>(target, finder, source);
  }
}
