/*
 * Binds the title row of MyAdapter by finding its TextView into target.title.
 */
package com.melmerio.assessment.business.module.my.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class TitleHolderBinder<T extends MyAdapter.VHTitle> implements Unbinder {
  protected T target;

  public TitleHolderBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, because the first one already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;

    this.target = null;
  }
}
