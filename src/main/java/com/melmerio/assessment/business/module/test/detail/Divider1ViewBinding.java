/*
 * Stores the color view of this divider row on its holder and releases it on unbind. Unbind works
 * only once, since it nulls target at the end.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class Divider1ViewBinding<T extends FXTestDetailAdapter.VHDivider1> implements Unbinder {
  protected T target;

  public Divider1ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.color = finder.findRequiredView(source, R.id.view_color, "field 'color'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.color = null;

    this.target = null;
  }
}
