/*
 * Binds a category row holder by returning a VHItemUnbinder, which fills its image and text views
 * at once and clears them on unbind.
 */
package com.melmerio.assessment.business.module.category;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCategoryAdapter$VHItem_ViewBinder implements ViewBinder<FXCategoryAdapter.VHItem> {
  @Override
  public Unbinder bind(Finder finder, FXCategoryAdapter.VHItem target, Object source) {
    return new VHItemUnbinder<>(target, finder, source);
  }
}
