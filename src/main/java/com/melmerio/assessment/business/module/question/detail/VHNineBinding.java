/*
 * Binds the VHNine holder's tag flow layout and arrow image. Clicks on the arrow go to its
 * onClickArrow method. The arrow view is also kept privately so unbind can detach the listener
 * before nulling the holder's fields and its own target.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.flowtag.TagFlowLayout;

public class VHNineBinding<T extends FXQuestionDetailAdapter.VHNine> implements Unbinder {
  protected T target;

  private View arrowView;

  public VHNineBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tag = finder.findRequiredViewAsType(source, R.id.layout_tag, "field 'tag'", TagFlowLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.view_arrow, "field 'arrow' and method 'onClickArrow'");
    // The same found view serves both as the typed arrow field and as the click source, so it is
    // looked up once and then cast.
    target.arrow = finder.castView(view, R.id.view_arrow, "field 'arrow'", ImageView.class);
    arrowView = view;
    // The debouncing listener suppresses rapid repeat clicks before calling onClickArrow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickArrow();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tag = null;
    target.arrow = null;

    arrowView.setOnClickListener(null);
    arrowView = null;

    this.target = null;
  }
}
