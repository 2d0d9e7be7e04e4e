/*
 * Sets the holder's only bound view, a TextView with the view_text id.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHThreeBinder<T extends FXCoverAdapter6.VHThree> implements Unbinder {
  protected T target;

  public VHThreeBinder(T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // The lookup throws at once if view_text is absent or is not a TextView.
    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
