/*
 * Supplies ButterKnife's binder for FXMyAdapter5.VHText: bind returns a new TextViewBinding built
 * from the target holder, the finder and the source.
 */
package com.melmerio.assessment.business.module.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXMyAdapter5$VHText_ViewBinder implements ViewBinder<FXMyAdapter5.VHText> {
  @Override public Unbinder bind(Finder finder, FXMyAdapter5.VHText target, Object source) {
    return new TextViewBinding<>(target, finder, source);
  }
}
