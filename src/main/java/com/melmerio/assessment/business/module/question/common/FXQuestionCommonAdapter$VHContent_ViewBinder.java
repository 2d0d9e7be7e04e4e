/*
 * Lets the binding library attach VHContent's views: bind wraps target, finder and source in a
 * VHContentUnbinder, which looks the views up and later releases them.
 */
package com.melmerio.assessment.business.module.question.common;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXQuestionCommonAdapter$VHContent_ViewBinder implements ViewBinder<FXQuestionCommonAdapter.VHContent> {
  @Override
  public Unbinder bind(Finder finder, FXQuestionCommonAdapter.VHContent target,
      Object source) {
    return new VHContentUnbinder<>(target, finder, source);
  }
}
