package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHEight holder by returning a new VHEightBinding for target and source.
 */
public final class FXQuestionDetailAdapter$VHEight_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHEight>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHEight target, Object source)
  {
    return new VHEightBinding<>(target, finder, source);
  }
}
