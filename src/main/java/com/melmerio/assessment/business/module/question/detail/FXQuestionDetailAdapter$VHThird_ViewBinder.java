package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHThird holder by returning a new VHThirdBinding for target and source.
 */
public final class FXQuestionDetailAdapter$VHThird_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHThird>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHThird target, Object source)
  {
    return new VHThirdBinding<>(target, finder, source);
  }
}
