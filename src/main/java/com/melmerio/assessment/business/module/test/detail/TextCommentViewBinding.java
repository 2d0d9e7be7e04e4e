/*
 * Binds a text comment row. Its text view is stored on the holder and also listens for debounced
 * clicks, passing the clicked view to onClickText. Unbind clears the field, removes the listener
 * through its own reference and nulls the target.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class TextCommentViewBinding<T extends FXTestDetailCommentAdapter.VHText> implements Unbinder {
  protected T target;

  private View viewText;

  public TextCommentViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.view_text, "field 'text' and method 'onClickText'");
    target.text = finder.castView(view, R.id.view_text, "field 'text'", TextView.class);
    viewText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the pending comment binding, the handler here receives the tapped view.
        target.onClickText(v);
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
