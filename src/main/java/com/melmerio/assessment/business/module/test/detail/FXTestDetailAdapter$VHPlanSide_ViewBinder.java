/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHPlanSide holder. bind builds a
 * PlanSideViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHPlanSide_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHPlanSide> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHPlanSide target, Object source) {
    return new PlanSideViewBinding<>(target, finder, source);
  }
}
