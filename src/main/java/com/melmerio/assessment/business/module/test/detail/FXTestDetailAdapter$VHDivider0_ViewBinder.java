/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHDivider0 holder. bind builds a
 * Divider0ViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHDivider0_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHDivider0> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHDivider0 target, Object source) {
    return new Divider0ViewBinding<>(target, finder, source);
  }
}
