/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHDynamic holder. bind builds a
 * DynamicViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHDynamic_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHDynamic> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHDynamic target, Object source) {
    return new DynamicViewBinding<>(target, finder, source);
  }
}
