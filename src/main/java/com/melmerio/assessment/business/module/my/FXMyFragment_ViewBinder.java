/*
 * Gives ButterKnife a binding object for FXMyFragment, built from the target, finder and source it
 * receives.
 */
package com.melmerio.assessment.business.module.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXMyFragment_ViewBinder implements ViewBinder<FXMyFragment> {
  @Override
  public Unbinder bind(Finder finder, final FXMyFragment target, Object source) {
    return new FXMyFragmentBinding<>(target, finder, source);
  }
}
