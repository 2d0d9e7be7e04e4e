package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHNine holder by returning a new VHNineBinding for target and source.
 */
public final class FXQuestionDetailAdapter$VHNine_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHNine>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHNine target, Object source)
  {
    return new VHNineBinding<>(target, finder, source);
  }
}
