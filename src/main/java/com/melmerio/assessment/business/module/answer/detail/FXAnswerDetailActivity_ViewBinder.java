/*
 * Implements ButterKnife's ViewBinder for FXAnswerDetailActivity: bind passes the target, finder
 * and source to FXAnswerDetailActivityUnbinder and returns it as the Unbinder.
 */
package com.melmerio.assessment.business.module.answer.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXAnswerDetailActivity_ViewBinder implements ViewBinder<FXAnswerDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, FXAnswerDetailActivity target, Object source) {
    return new FXAnswerDetailActivityUnbinder<>(target, finder, source);
  }
}
