/*
 * Butter Knife view binder for the text-style user post holder; bind hands every view lookup to
 * VHFirstBinder and returns it as the unbinder.
 */
package com.melmerio.assessment.business.module.post.user;

import butterknife.Unbinder;

public final class FXPostUserAdapter$VHFirst_ViewBinder implements butterknife.internal.ViewBinder<FXPostUserAdapter.VHFirst> {
  @Override
  public Unbinder bind(butterknife.internal.Finder finder, final FXPostUserAdapter.VHFirst target, Object source) {
    return new VHFirstBinder<>(target, finder, source);
  }
}
