/*
 * View binder for FXSettingAdapter.VHTwo; bind passes the lookup of the holder's views, and their
 * later clearing, to VHTwoUnbinder.
 */
package com.melmerio.assessment.business.module.setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXSettingAdapter$VHTwo_ViewBinder implements ViewBinder<FXSettingAdapter.VHTwo> {
  @Override
  public Unbinder bind(Finder finder, FXSettingAdapter.VHTwo target, Object source) {
    return new VHTwoUnbinder<>(target, finder, source);
  }
}
