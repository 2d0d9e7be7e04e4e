/*
 * Binds three text views and a divider view onto a plan side row holder. Unbind nulls all four
 * fields and the target in one pass, throwing if the bindings were already cleared.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class PlanSideViewBinding<T extends FXTestDetailAdapter.VHPlanSide> implements Unbinder {
  protected T target;

  public PlanSideViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.text0 = finder.findRequiredViewAsType(source, R.id.view_text0, "field 'text0'", TextView.class);
    target.text1 = finder.findRequiredViewAsType(source, R.id.view_text1, "field 'text1'", TextView.class);
    target.text2 = finder.findRequiredViewAsType(source, R.id.view_text2, "field 'text2'", TextView.class);
    // The divider is kept as a plain View, so unlike the three text lookups it gets no type check.
    target.divider0 = finder.findRequiredView(source, R.id.view_divider0, "field 'divider0'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text0 = null;
    target.text1 = null;
    target.text2 = null;
    target.divider0 = null;

    this.target = null;
  }
}
