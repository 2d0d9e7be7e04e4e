package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHSecond holder by returning a new VHSecondBinding for target and source.
 */
public final class FXQuestionDetailAdapter$VHSecond_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHSecond>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHSecond target, Object source)
  {
    return new VHSecondBinding<>(target, finder, source);
  }
}
