/*
 * Butter Knife entry point: each bind call gets a new FXThinkListFragmentUnbinder, which fills the
 * fragment's view fields.
 */
package com.melmerio.assessment.business.module.think;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXThinkListFragment_ViewBinder implements ViewBinder<FXThinkListFragment> {
  @Override public Unbinder bind(Finder finder, FXThinkListFragment target, Object source) {
    return new FXThinkListFragmentUnbinder<>(target, finder, source);
  }
}
