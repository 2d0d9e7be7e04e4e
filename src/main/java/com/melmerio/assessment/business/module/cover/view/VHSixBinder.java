package com.melmerio.assessment.business.module.cover.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHSixBinder<T extends FXCoverAdapter6.VHSix> implements Unbinder {
  protected T target;

  private View countView;

  /**
   * target is final so the listener can capture it.
   */
  public VHSixBinder(final T target, butterknife.a.b finder, Object source) {
    this.target = target;

    // view_count both fills target.count and takes the click that calls onClickCount.
    View v = finder.a(source, R.id.view_count, "field 'count' and method 'onClickCount'");
    target.count = finder.a(v, R.id.view_count, "field 'count'", TextView.class);
    countView = v;
    countView.setOnClickListener(new butterknife.a.a_2() {
      @Override public void a(View v) {
        target.onClickCount();
      }
    });
  }
}
