/*
 * ButterKnife ViewBinder for FXCoverAdapter5.VHContent: bind constructs a VHContentUnbinder, whose
 * constructor does every view lookup and click wiring, and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter5$VHContent_ViewBinder implements ViewBinder<FXCoverAdapter5.VHContent> {
  @Override
  public Unbinder bind(Finder finder, FXCoverAdapter5.VHContent target,
      Object source) {
    return new VHContentUnbinder<>(target, finder, source);
  }
}
