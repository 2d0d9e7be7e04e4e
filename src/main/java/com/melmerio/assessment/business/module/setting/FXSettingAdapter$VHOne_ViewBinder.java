/*
 * View binder for FXSettingAdapter.VHOne; bind passes the lookup of the holder's views, and their
 * later clearing, to VHOneUnbinder.
 */
package com.melmerio.assessment.business.module.setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXSettingAdapter$VHOne_ViewBinder implements ViewBinder<FXSettingAdapter.VHOne> {
  @Override
  public Unbinder bind(Finder finder, FXSettingAdapter.VHOne target, Object source) {
    return new VHOneUnbinder<>(target, finder, source);
  }
}
