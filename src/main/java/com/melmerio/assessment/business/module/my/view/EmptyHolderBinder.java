/*
 * Binds the empty-state holder of MyAdapter by looking up its single TextView into target.text;
 * unbind clears that field and the target reference.
 */
package com.melmerio.assessment.business.module.my.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class EmptyHolderBinder<T extends MyAdapter.VHEmpty> implements Unbinder {
  protected T target;

  public EmptyHolderBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    target.text = null;
    target = null;
  }
}
