/*
 * ButterKnife ViewBinder for FXCoverAdapter5.VHLabel: bind constructs a VHLabelUnbinder, whose
 * constructor fills the holder's text field, and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter5$VHLabel_ViewBinder implements ViewBinder<FXCoverAdapter5.VHLabel> {
  @Override
  public Unbinder bind(Finder finder, FXCoverAdapter5.VHLabel target,
      Object source) {
    return new VHLabelUnbinder<>(target, finder, source);
  }
}
