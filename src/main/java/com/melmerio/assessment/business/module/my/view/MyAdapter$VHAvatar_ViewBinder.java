/*
 * Implements ButterKnife's ViewBinder for MyAdapter.VHAvatar by returning a new AvatarHolderBinder
 * built from the target, finder and source.
 */
package com.melmerio.assessment.business.module.my.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyAdapter$VHAvatar_ViewBinder implements ViewBinder<MyAdapter.VHAvatar> {
  @Override
  public Unbinder bind(Finder finder, MyAdapter.VHAvatar target, Object source) {
    return new AvatarHolderBinder<>(target, finder, source);
  }
}
