/*
 * Binds the VHTen holder's text view and sends clicks on a separate more view to onClickMore. The
 * more view is kept privately so that unbind can detach its listener.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHTenBinding<T extends FXQuestionDetailAdapter.VHTen> implements Unbinder {
  protected T target;

  private View moreView;

  public VHTenBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.view_more, "method 'onClickMore'");
    moreView = view;
    // The debouncing listener suppresses rapid repeat clicks before calling onClickMore.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMore();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    // The listener is removed before the field is nulled, since the field is the only reference to
    // the more view.
    moreView.setOnClickListener(null);
    moreView = null;

    this.target = null;
  }
}
