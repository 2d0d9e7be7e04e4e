/*
 * Supplies the ViewBinder for FXTestDetailAdapter's VHResultArticle holder. bind builds a
 * ResultArticleViewBinding from the target, finder and source, and hands it back as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailAdapter$VHResultArticle_ViewBinder implements ViewBinder<FXTestDetailAdapter.VHResultArticle> {
  @Override
  public Unbinder bind(Finder finder, FXTestDetailAdapter.VHResultArticle target, Object source) {
    return new ResultArticleViewBinding<>(target, finder, source);
  }
}
