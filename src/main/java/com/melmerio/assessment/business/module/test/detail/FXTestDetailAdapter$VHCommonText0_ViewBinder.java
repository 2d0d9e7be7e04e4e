/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHCommonText0 holder. bind builds a
 * CommonText0ViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHCommonText0_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHCommonText0> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHCommonText0 target, Object source) {
    return new CommonText0ViewBinding<>(target, finder, source);
  }
}
