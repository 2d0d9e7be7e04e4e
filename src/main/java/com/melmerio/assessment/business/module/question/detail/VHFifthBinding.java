/*
 * Binds the VHFifth holder's count TextView by id from a source, and clears it on unbind.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHFifthBinding<T extends FXQuestionDetailAdapter.VHFifth> implements Unbinder {
  protected T target;

  public VHFifthBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.count = finder.findRequiredViewAsType(source, R.id.view_count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works only once. After it, target is null and a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.count = null;

    this.target = null;
  }
}
