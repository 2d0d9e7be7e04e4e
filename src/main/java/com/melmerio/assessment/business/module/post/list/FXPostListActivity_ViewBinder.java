/*
 * Butter Knife binder for FXPostListActivity that delegates to PostListActivityBinder, passing the
 * target, the finder and the source the views are looked up in.
 */
package com.melmerio.assessment.business.module.post.list;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** Generated class from Butter Knife. Do not modify! */
public final class FXPostListActivity_ViewBinder implements ViewBinder<FXPostListActivity> {
  @Override public Unbinder bind(final Finder finder,
      final FXPostListActivity target, Object source) {
    return new PostListActivityBinder<>(target, finder, source);
  }
}
