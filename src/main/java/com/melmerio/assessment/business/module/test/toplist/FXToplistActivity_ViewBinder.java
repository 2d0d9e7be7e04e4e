/*
 * The ViewBinder for the activity: bind creates the Unbinder, whose constructor does all of the
 * field assignment.
 */
package com.melmerio.assessment.business.module.test.toplist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXToplistActivity_ViewBinder implements ViewBinder<FXToplistActivity> {
  @Override
  public Unbinder bind(Finder finder, final FXToplistActivity target, Object source) {
    return new FXToplistActivity_Unbinder<>(target, finder, source);
  }
}
