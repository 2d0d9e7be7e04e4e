/*
 * Butter Knife view binder for the photo-style user post holder; bind hands every view lookup to
 * VHSecondBinder and returns it as the unbinder.
 */
package com.melmerio.assessment.business.module.post.user;

import butterknife.Unbinder;

public final class FXPostUserAdapter$VHSecond_ViewBinder implements butterknife.internal.ViewBinder<FXPostUserAdapter.VHSecond> {
  @Override
  public Unbinder bind(butterknife.internal.Finder finder, final FXPostUserAdapter.VHSecond target, Object source) {
    return new VHSecondBinder<>(target, finder, source);
  }
}
