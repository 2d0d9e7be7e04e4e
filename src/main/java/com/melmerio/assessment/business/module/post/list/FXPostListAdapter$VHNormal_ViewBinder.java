/*
 * Butter Knife binder for the image-bearing VHNormal holder. It delegates all view lookups to
 * VHNormalBinder and returns that as the Unbinder.
 */
package com.melmerio.assessment.business.module.post.list;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** Generated class from Butter Knife. Do not modify! */
public final class FXPostListAdapter$VHNormal_ViewBinder implements ViewBinder<FXPostListAdapter.VHNormal> {
  @Override public Unbinder bind(final Finder finder,
      final FXPostListAdapter.VHNormal target, Object source) {
    return new VHNormalBinder<>(target, finder, source);
  }
}
