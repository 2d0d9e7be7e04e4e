package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHFifth holder by returning a new VHFifthBinding for target and source.
 */
public final class FXQuestionDetailAdapter$VHFifth_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHFifth>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHFifth target, Object source)
  {
    return new VHFifthBinding<>(target, finder, source);
  }
}
