/*
 * Fetches a LinearStepView and an estimated-time text view for a progress row and stores them on
 * the holder. Unbind clears both and then the target, so it works only once.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.ralvivan.library.widget.common.LinearStepView;

public class DynamicViewBinding<T extends FXTestDetailAdapter.VHDynamic> implements Unbinder {
  protected T target;

  public DynamicViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The typed lookup fails if the id resolves to a view that is not a LinearStepView.
    target.step = finder.findRequiredViewAsType(source, R.id.view_step, "field 'step'", LinearStepView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.text_estimate_time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.step = null;
    target.time = null;

    this.target = null;
  }
}
