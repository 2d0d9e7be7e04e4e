/*
 * Looks up a TagFlowLayout by id for the plan focus row and hands it to the holder. Unbind
 * releases it and refuses a repeated call.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.flowtag.TagFlowLayout;

public class PlanFocusViewBinding<T extends FXTestDetailAdapter.VHPlanFocus> implements Unbinder {
  protected T target;

  public PlanFocusViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The typed lookup fails if the view at this id is not a TagFlowLayout.
    target.tag = finder.findRequiredViewAsType(source, R.id.layout_tag, "field 'tag'", TagFlowLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tag = null;

    this.target = null;
  }
}
