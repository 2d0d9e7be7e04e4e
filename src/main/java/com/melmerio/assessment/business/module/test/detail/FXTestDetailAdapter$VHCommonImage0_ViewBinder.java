/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHCommonImage0 holder. bind builds a
 * CommonImageViewBinder from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHCommonImage0_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHCommonImage0> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHCommonImage0 target, Object source) {
    return new CommonImageViewBinder<>(target, finder, source);
  }
}
