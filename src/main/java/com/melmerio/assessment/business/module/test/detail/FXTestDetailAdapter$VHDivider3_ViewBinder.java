/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHDivider3 holder. bind builds a
 * Divider3ViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHDivider3_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHDivider3> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHDivider3 target, Object source) {
    return new Divider3ViewBinding<>(target, finder, source);
  }
}
