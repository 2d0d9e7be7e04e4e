/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHDiscussHeader holder. bind builds a
 * DiscussHeaderViewBinding from the target, finder and source, and hands it back as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHDiscussHeader_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHDiscussHeader> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHDiscussHeader target, Object source) {
    return new DiscussHeaderViewBinding<>(target, finder, source);
  }
}
