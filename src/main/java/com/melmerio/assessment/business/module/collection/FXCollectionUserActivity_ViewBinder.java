/*
 * Binds the collection screen's tab strip and pager by returning a CollectionUserActivityUnbinder,
 * which clears them on unbind.
 */
package com.melmerio.assessment.business.module.collection;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCollectionUserActivity_ViewBinder implements ViewBinder<FXCollectionUserActivity> {
  @Override
  public Unbinder bind(Finder finder, FXCollectionUserActivity target, Object source) {
    return new CollectionUserActivityUnbinder<>(target, finder, source);
  }
}
