/*
 * Looks up the single text view of a plain text row through the Finder and stores it on the
 * holder. Unbind nulls it so the holder no longer refers to the view.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class CommonText0ViewBinding<T extends FXTestDetailAdapter.VHCommonText0> implements Unbinder {
  protected T target;

  public CommonText0ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    this.target = null;
  }
}
