/*
 * Binds two text views on the adapter's VHEight holder and sends clicks on two layouts to its
 * onClickLayoutFirst and onClickLayoutSecond methods. The clicked layouts are kept in private
 * fields so that unbind can detach their listeners. Unbind then nulls the holder's views and this
 * binding's target.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHEightBinding<T extends FXQuestionDetailAdapter.VHEight> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the holder has no field for this layout.
   */
  private View firstLayout;

  private View secondLayout;

  public VHEightBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.first = finder.findRequiredViewAsType(source, R.id.view_first, "field 'first'", TextView.class);
    target.second = finder.findRequiredViewAsType(source, R.id.view_second, "field 'second'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.layout_first, "method 'onClickLayoutFirst'");
    firstLayout = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutFirst();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_second, "method 'onClickLayoutSecond'");
    secondLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutSecond();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.first = null;
    target.second = null;

    // Listeners are cleared before the fields are nulled, since these fields are the only
    // references this binding keeps to the layouts.
    firstLayout.setOnClickListener(null);
    firstLayout = null;
    secondLayout.setOnClickListener(null);
    secondLayout = null;

    this.target = null;
  }
}
