/*
 * Implements ButterKnife's ViewBinder for MyAdapter.VHMsg by returning a new MsgHolderBinder built
 * from the target, finder and source.
 */
package com.melmerio.assessment.business.module.my.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyAdapter$VHMsg_ViewBinder implements ViewBinder<MyAdapter.VHMsg> {
  @Override
  public Unbinder bind(Finder finder, MyAdapter.VHMsg target, Object source) {
    return new MsgHolderBinder<>(target, finder, source);
  }
}
