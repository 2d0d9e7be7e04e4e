/*
 * Binds the "more" row of MyAdapter, forwarding debounced clicks on view_more to the holder's
 * onClickMore; unbind detaches that listener.
 */
package com.melmerio.assessment.business.module.my.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class MoreHolderBinder<T extends MyAdapter.VHMore> implements Unbinder {
  protected T target;

  private View moreView;

  public MoreHolderBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.view_more, "method 'onClickMore'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMore();
      }
    });
  }

  @Override
  public void unbind() {
    // The null check makes a second unbind do nothing beyond setting target to null again.
    if (moreView != null) {
      moreView.setOnClickListener(null);
      moreView = null;
    }
    this.target = null;
  }
}
