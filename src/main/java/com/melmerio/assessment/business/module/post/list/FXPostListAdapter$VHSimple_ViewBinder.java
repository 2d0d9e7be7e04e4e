/*
 * Butter Knife binder for the VHSimple post holder. It delegates all view lookups to
 * VHSimpleBinder and returns that as the Unbinder.
 */
package com.melmerio.assessment.business.module.post.list;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** Generated class from Butter Knife. Do not modify! */
public final class FXPostListAdapter$VHSimple_ViewBinder implements ViewBinder<FXPostListAdapter.VHSimple> {
  @Override public Unbinder bind(final Finder finder,
      final FXPostListAdapter.VHSimple target, Object source) {
    return new VHSimpleBinder<>(target, finder, source);
  }
}
