/*
 * Implements ButterKnife's ViewBinder for MyAdapter.VHMore by returning a new MoreHolderBinder
 * built from the target, finder and source.
 */
package com.melmerio.assessment.business.module.my.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyAdapter$VHMore_ViewBinder implements ViewBinder<MyAdapter.VHMore> {
  @Override
  public Unbinder bind(Finder finder, MyAdapter.VHMore target, Object source) {
    return new MoreHolderBinder<>(target, finder, source);
  }
}
