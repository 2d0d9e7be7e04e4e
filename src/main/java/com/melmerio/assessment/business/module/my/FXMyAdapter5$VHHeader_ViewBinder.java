/*
 * Supplies ButterKnife's binder for FXMyAdapter5.VHHeader: bind returns a new HeaderViewBinding
 * built from the target holder, the finder and the source.
 */
package com.melmerio.assessment.business.module.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXMyAdapter5$VHHeader_ViewBinder implements ViewBinder<FXMyAdapter5.VHHeader> {
  @Override public Unbinder bind(Finder finder, FXMyAdapter5.VHHeader target, Object source) {
    return new HeaderViewBinding<>(target, finder, source);
  }
}
