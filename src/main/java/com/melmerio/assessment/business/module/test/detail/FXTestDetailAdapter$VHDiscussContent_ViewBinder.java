/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHDiscussContent holder. bind builds a
 * DiscussContentViewBinding from the target, finder and source, and hands it back as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHDiscussContent_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHDiscussContent> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHDiscussContent target, Object source) {
    return new DiscussContentViewBinding<>(target, finder, source);
  }
}
