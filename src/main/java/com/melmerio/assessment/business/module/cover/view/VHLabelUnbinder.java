/*
 * Binds the text field of an FXCoverAdapter5.VHLabel holder to the view_text view.
 * onBindViewHolder later sets its text from a CoverHeaderItem.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHLabelUnbinder<T extends FXCoverAdapter5.VHLabel> implements Unbinder {
  protected T target;

  public VHLabelUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
