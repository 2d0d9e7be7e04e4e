/*
 * Lets the binding library attach VHHeader's views: bind wraps target, finder and source in a
 * VHHeaderUnbinder, which looks up views, wires the action click and later releases both.
 */
package com.melmerio.assessment.business.module.question.common;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXQuestionCommonAdapter$VHHeader_ViewBinder implements ViewBinder<FXQuestionCommonAdapter.VHHeader> {
  @Override
  public Unbinder bind(Finder finder, FXQuestionCommonAdapter.VHHeader target,
      Object source) {
    return new VHHeaderUnbinder<>(target, finder, source);
  }
}
