/*
 * Binds VHHeader's name and count text views and hooks its action view's click to onClickAction,
 * failing through the finder if a view is missing. unbind clears both fields and the click
 * listener and nulls target, so a second unbind throws.
 */
package com.melmerio.assessment.business.module.question.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHHeaderUnbinder<T extends FXQuestionCommonAdapter.VHHeader> implements Unbinder {
  protected T target;

  private View actionView;

  public VHHeaderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.name = finder.findRequiredViewAsType(source, R.id.view_name, "field 'name'", TextView.class);
    target.count = finder.findRequiredViewAsType(source, R.id.view_count, "field 'count'", TextView.class);
    actionView = finder.findRequiredView(source, R.id.view_action, "method 'onClickAction'");
    // Taps pass through the library's debouncing listener before onClickAction runs.
    actionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.count = null;

    // Removing the listener stops the action view from calling into a released holder.
    actionView.setOnClickListener(null);
    actionView = null;

    this.target = null;
  }
}
