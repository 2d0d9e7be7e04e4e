/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHResultGoods holder. bind builds a
 * ResultGoodsViewBinding from the target, finder and source, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHResultGoods_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHResultGoods> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHResultGoods target, Object source) {
    return new ResultGoodsViewBinding<>(target, finder, source);
  }
}
