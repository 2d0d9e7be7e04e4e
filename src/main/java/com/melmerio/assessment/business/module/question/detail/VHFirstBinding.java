/*
 * Binds the VHFirst holder's text TextView by id from a source, and clears it on unbind.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHFirstBinding<T extends FXQuestionDetailAdapter.VHFirst> implements Unbinder {
  protected T target;

  public VHFirstBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works only once. After it, target is null and a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    this.target = null;
  }
}
