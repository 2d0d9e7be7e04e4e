/*
 * Binds the VHSeventh holder's count text and its FollowableView focus control. Clicks on that
 * control go to onClickFocus. The focus view is also kept privately so unbind can detach the
 * listener after clearing the holder's fields.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.ralvivan.library.widget.common.FollowableView;

public class VHSeventhBinding<T extends FXQuestionDetailAdapter.VHSeventh> implements Unbinder {
  protected T target;

  private View focusView;

  public VHSeventhBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.count = finder.findRequiredViewAsType(source, R.id.view_count, "field 'count'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.view_focus, "field 'focus' and method 'onClickFocus'");
    // One lookup supplies both the typed focus field and the click source, so the view is found
    // once and cast.
    target.focus = finder.castView(view, R.id.view_focus, "field 'focus'", FollowableView.class);
    focusView = view;
    // The debouncing listener suppresses rapid repeat clicks before calling onClickFocus.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFocus();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.count = null;
    target.focus = null;

    focusView.setOnClickListener(null);
    focusView = null;

    this.target = null;
  }
}
