package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHTen holder by returning a new VHTenBinding for target and source.
 */
public final class FXQuestionDetailAdapter$VHTen_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHTen>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHTen target, Object source)
  {
    return new VHTenBinding<>(target, finder, source);
  }
}
