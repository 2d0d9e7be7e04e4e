/*
 * Binds a pending comment row. Its single text view is stored on the holder and also made
 * clickable, forwarding debounced taps to onClickText. Unbind nulls the field, detaches the
 * listener and clears the target, throwing on a second call.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class PendingCommentViewBinding<T extends FXTestDetailCommentAdapter.VHPending> implements Unbinder {
  protected T target;

  /**
   * Second reference to the same view as target.text, kept so the listener can be removed after
   * the field is cleared.
   */
  private View viewText;

  public PendingCommentViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.view_text, "field 'text' and method 'onClickText'");
    target.text = finder.castView(view, R.id.view_text, "field 'text'", TextView.class);
    viewText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickText();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    viewText.setOnClickListener(null);
    viewText = null;

    this.target = null;
  }
}
