/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHVideo holder. bind builds a VideoViewBinding
 * from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHVideo_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHVideo> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHVideo target, Object source) {
    return new VideoViewBinding<>(target, finder, source);
  }
}
