package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHFourth holder by returning a new VHFourthBinding for target and source.
 */
public final class FXQuestionDetailAdapter$VHFourth_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHFourth>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHFourth target, Object source)
  {
    return new VHFourthBinding<>(target, finder, source);
  }
}
