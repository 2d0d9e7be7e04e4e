/*
 * Binds a divider row's color view onto its holder by id and nulls it on unbind. A second unbind
 * throws because target is cleared after the first.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class Divider0ViewBinding<T extends FXTestDetailAdapter.VHDivider0> implements Unbinder {
  protected T target;

  public Divider0ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.color = finder.findRequiredView(source, R.id.view_color, "field 'color'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if the binding was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.color = null;

    this.target = null;
  }
}
