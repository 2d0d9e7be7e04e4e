package com.melmerio.assessment.business.module.question.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VHTwelve holder by returning a new VHTwelveBinding for target and source.
 */
public final class FXQuestionDetailAdapter$VHTwelve_ViewBinder
  implements ViewBinder<FXQuestionDetailAdapter.VHTwelve>
{
  @Override
  public Unbinder bind(Finder finder, FXQuestionDetailAdapter.VHTwelve target, Object source)
  {
    return new VHTwelveBinding<>(target, finder, source);
  }
}
