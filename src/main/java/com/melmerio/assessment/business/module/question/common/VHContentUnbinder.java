/*
 * Binds VHContent's title and count text views by id, failing through the finder when either is
 * missing, and nulls them again in unbind.
 */
package com.melmerio.assessment.business.module.question.common;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHContentUnbinder<T extends FXQuestionCommonAdapter.VHContent> implements Unbinder {
  protected T target;

  public VHContentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
    target.count = finder.findRequiredViewAsType(source, R.id.view_count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Releasing nulls target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.count = null;

    this.target = null;
  }
}
