package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHSeventh holder by returning a new VHSeventhBinding for the given target and
 * source.
 */
public final class FXQuestionDetailAdapter$VHSeventh_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHSeventh>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHSeventh target, Object source)
  {
    return new VHSeventhBinding<>(target, finder, source);
  }
}
