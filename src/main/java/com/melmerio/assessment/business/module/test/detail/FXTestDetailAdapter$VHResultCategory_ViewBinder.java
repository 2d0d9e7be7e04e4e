/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHResultCategory holder. bind builds a
 * ResultCategoryViewBinding from the target, finder and source, and hands it back as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHResultCategory_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHResultCategory> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHResultCategory target, Object source) {
    return new ResultCategoryViewBinding<>(target, finder, source);
  }
}
