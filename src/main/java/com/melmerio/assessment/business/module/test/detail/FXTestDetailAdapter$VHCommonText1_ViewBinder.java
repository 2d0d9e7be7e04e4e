/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHCommonText1 holder. bind builds a
 * CommonText1ViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHCommonText1_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHCommonText1> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHCommonText1 target, Object source) {
    return new CommonText1ViewBinding<>(target, finder, source);
  }
}
