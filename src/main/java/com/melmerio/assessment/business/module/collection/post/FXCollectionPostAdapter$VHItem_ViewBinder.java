/*
 * Lets ButterKnife's ViewBinder contract bind a VHItem: each bind call hands the target, finder
 * and source to a new VHItemUnbinder, which fills the holder's view fields.
 */
package com.melmerio.assessment.business.module.collection.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCollectionPostAdapter$VHItem_ViewBinder implements ViewBinder<FXCollectionPostAdapter.VHItem> {
  public FXCollectionPostAdapter$VHItem_ViewBinder() {
  }

  @Override
  public Unbinder bind(Finder finder, FXCollectionPostAdapter.VHItem target, Object source) {
    return new VHItemUnbinder<>(target, finder, source);
  }
}
