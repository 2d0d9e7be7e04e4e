package com.melmerio.assessment.business.module.cover.view;

import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

/**
 * Binds the single text view of the VHThree holder.
 */
public class VHThreeBinder<T extends FXCoverAdapter6.VHThree> implements Unbinder {
  protected T target;

  public VHThreeBinder(T target, butterknife.a.b finder, Object source) {
    this.target = target;

    target.text = finder.a(source, R.id.view_text, "field 'text'", TextView.class);
  }
}
