/*
 * ButterKnife binder for VHBody: bind hands the holder to a new VHBodyUnbinder, which fills its
 * four views when it is constructed and clears them on unbind.
 */
package com.melmerio.assessment.business.module.collection.goods;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCollectionGoodsAdapter$VHBody_ViewBinder
    implements ViewBinder<FXCollectionGoodsAdapter.VHBody> {
  @Override
  public Unbinder bind(Finder finder, FXCollectionGoodsAdapter.VHBody target, Object source) {
    return new VHBodyUnbinder<FXCollectionGoodsAdapter.VHBody>(target, finder, source);
  }
}
