package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHSixth holder by returning a new VHSixthBinding for target and source.
 */
public final class FXQuestionDetailAdapter$VHSixth_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHSixth>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHSixth target, Object source)
  {
    return new VHSixthBinding<>(target, finder, source);
  }
}
