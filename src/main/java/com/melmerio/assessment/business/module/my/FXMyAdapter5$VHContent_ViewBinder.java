/*
 * Supplies ButterKnife's binder for FXMyAdapter5.VHContent: bind returns a new ContentViewBinding
 * built from the target holder, the finder and the source.
 */
package com.melmerio.assessment.business.module.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXMyAdapter5$VHContent_ViewBinder implements ViewBinder<FXMyAdapter5.VHContent> {
  @Override public Unbinder bind(Finder finder, FXMyAdapter5.VHContent target, Object source) {
    return new ContentViewBinding<>(target, finder, source);
  }
}
