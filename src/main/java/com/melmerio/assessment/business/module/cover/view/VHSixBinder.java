/*
 * Binds one count view to the holder and routes its clicks, debounced, to the holder's
 * onClickCount.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHSixBinder<T extends FXCoverAdapter6.VHSix> implements Unbinder {
  protected T target;

  private View countView;

  public VHSixBinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // Fetched once as a View, so the same instance becomes both the TextView field, via castView,
    // and the click target stored in countView.
    View v = finder.findRequiredView(source, R.id.view_count, "field 'count' and method 'onClickCount'");
    target.count = finder.castView(v, R.id.view_count, "field 'count'", TextView.class);
    countView = v;
    countView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickCount();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
