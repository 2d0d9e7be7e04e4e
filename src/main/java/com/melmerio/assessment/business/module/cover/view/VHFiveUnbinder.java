/*
 * Binds an FXCoverAdapter6.VHFive holder. root must be an FXCoverFiveLayout with id view_root, and
 * the view_participate view gets a debounced click listener that calls onClickParticipate.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.cover.widget.FXCoverFiveLayout;

public class VHFiveUnbinder<T extends FXCoverAdapter6.VHFive> implements Unbinder {
  protected T target;

  private View participateView;

  public VHFiveUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.root = finder.findRequiredViewAsType(source, R.id.view_root, "field 'root'", FXCoverFiveLayout.class);
    // This view is looked up only for its click handler; no holder field receives it.
    view = finder.findRequiredView(source, R.id.view_participate, "method 'onClickParticipate'");
    participateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickParticipate();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
