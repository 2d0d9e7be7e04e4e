/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHDivider2 holder. bind builds a
 * Divider2ViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHDivider2_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHDivider2> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHDivider2 target, Object source) {
    return new Divider2ViewBinding<>(target, finder, source);
  }
}
