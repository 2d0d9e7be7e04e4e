/*
 * Implements ButterKnife's ViewBinder for MyAdapter.VHTitle by returning a new TitleHolderBinder
 * built from the target, finder and source.
 */
package com.melmerio.assessment.business.module.my.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyAdapter$VHTitle_ViewBinder implements ViewBinder<MyAdapter.VHTitle> {
  @Override
  public Unbinder bind(Finder finder, MyAdapter.VHTitle target, Object source) {
    return new TitleHolderBinder<>(target, finder, source);
  }
}
