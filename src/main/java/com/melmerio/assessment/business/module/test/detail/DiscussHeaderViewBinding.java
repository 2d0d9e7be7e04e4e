/*
 * Binds a discussion section header. The label view goes onto the holder. The create view, which
 * the holder does not keep, gets a debounced click listener that calls onClickCreate. Unbind nulls
 * the label, removes that listener and fails if repeated.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class DiscussHeaderViewBinding<T extends FXTestDetailAdapter.VHDiscussHeader> implements Unbinder {
  protected T target;

  /**
   * The binding's only handle on the create view, since the holder has no field for it.
   */
  private View viewCreate;

  public DiscussHeaderViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.label = finder.findRequiredViewAsType(source, R.id.view_label, "field 'label'", TextView.class);
    view = finder.findRequiredView(source, R.id.view_create, "method 'onClickCreate'");
    viewCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreate();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.label = null;

    viewCreate.setOnClickListener(null);
    viewCreate = null;

    this.target = null;
  }
}
