/*
 * Binds the VHTwelve holder's time TextView by id from a source, and clears it on unbind.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHTwelveBinding<T extends FXQuestionDetailAdapter.VHTwelve> implements Unbinder {
  protected T target;

  public VHTwelveBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.time = finder.findRequiredViewAsType(source, R.id.view_time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works only once. After it, target is null and a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.time = null;

    this.target = null;
  }
}
