/*
 * Implements ButterKnife's ViewBinder for MyAdapter.VHUsed by returning a new UsedHolderBinder
 * built from the target, finder and source.
 */
package com.melmerio.assessment.business.module.my.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyAdapter$VHUsed_ViewBinder implements ViewBinder<MyAdapter.VHUsed> {
  @Override
  public Unbinder bind(Finder finder, MyAdapter.VHUsed target, Object source) {
    return new UsedHolderBinder<>(target, finder, source);
  }
}
