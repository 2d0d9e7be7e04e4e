/*
 * Supplies ButterKnife's binder for FXMyAdapter5.VHMessage: bind returns a new MessageViewBinding
 * built from the target holder, the finder and the source.
 */
package com.melmerio.assessment.business.module.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXMyAdapter5$VHMessage_ViewBinder implements ViewBinder<FXMyAdapter5.VHMessage> {
  @Override public Unbinder bind(Finder finder, FXMyAdapter5.VHMessage target, Object source) {
    return new MessageViewBinding<>(target, finder, source);
  }
}
