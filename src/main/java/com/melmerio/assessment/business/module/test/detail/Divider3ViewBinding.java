/*
 * Attaches the color view to this divider holder on construction and detaches it on unbind. A
 * second unbind is rejected.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class Divider3ViewBinding<T extends FXTestDetailAdapter.VHDivider3> implements Unbinder {
  protected T target;

  public Divider3ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.color = finder.findRequiredView(source, R.id.view_color, "field 'color'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.color = null;

    this.target = null;
  }
}
