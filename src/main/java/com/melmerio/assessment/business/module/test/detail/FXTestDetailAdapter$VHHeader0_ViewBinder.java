/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHHeader0 holder. bind builds a
 * Header0ViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHHeader0_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHHeader0> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHHeader0 target, Object source) {
    return new Header0ViewBinding<>(target, finder, source);
  }
}
