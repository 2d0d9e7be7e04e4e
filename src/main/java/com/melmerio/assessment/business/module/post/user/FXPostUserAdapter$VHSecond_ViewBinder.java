package com.melmerio.assessment.business.module.post.user;

import butterknife.Unbinder;

/**
 * Supplies a VHSecondBinder for a VHSecond target.
 */
public final class FXPostUserAdapter$VHSecond_ViewBinder implements butterknife.a.c<FXPostUserAdapter.VHSecond> {
  @Override
  public Unbinder a(butterknife.a.b finder, final FXPostUserAdapter.VHSecond target, Object source) {
    return new VHSecondBinder<>(target, finder, source);
  }
}
