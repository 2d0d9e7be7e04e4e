package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHFirst holder by returning a new VHFirstBinding for target and source.
 */
public final class FXQuestionDetailAdapter$VHFirst_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHFirst>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHFirst target, Object source)
  {
    return new VHFirstBinding<>(target, finder, source);
  }
}
