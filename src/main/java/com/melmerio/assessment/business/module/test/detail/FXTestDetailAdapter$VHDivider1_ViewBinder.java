/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHDivider1 holder. bind builds a
 * Divider1ViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHDivider1_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHDivider1> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHDivider1 target, Object source) {
    return new Divider1ViewBinding<>(target, finder, source);
  }
}
