/*
 * ButterKnife ViewBinder for FXCoverAdapter5.VHHeader: bind constructs a VHHeaderUnbinder, whose
 * constructor fills the recycler field and wires the replace click, and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter5$VHHeader_ViewBinder implements ViewBinder<FXCoverAdapter5.VHHeader> {
  @Override
  public Unbinder bind(Finder finder, FXCoverAdapter5.VHHeader target,
      Object source) {
    return new VHHeaderUnbinder<>(target, finder, source);
  }
}
