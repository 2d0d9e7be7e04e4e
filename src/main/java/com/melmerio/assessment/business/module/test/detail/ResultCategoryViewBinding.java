/*
 * Binds a category result row. A description text view and a photo RecyclerView are stored on the
 * holder. Two further views, found by the more and text0 ids, get only debounced click listeners
 * that call onClickMore and onClickStandard. Unbind clears the fields, removes both listeners and
 * then clears the target.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class ResultCategoryViewBinding<T extends FXTestDetailAdapter.VHResultCategory> implements Unbinder {
  protected T target;

  private View viewMore;

  private View viewStandard;

  public ResultCategoryViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.des = finder.findRequiredViewAsType(source, R.id.view_des, "field 'des'", TextView.class);
    target.photos = finder.findRequiredViewAsType(source, R.id.layout_photos, "field 'photos'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.view_more, "method 'onClickMore'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMore();
      }
    });
    // The view found under the text0 id triggers onClickStandard, and the holder keeps no field
    // for it.
    view = finder.findRequiredView(source, R.id.view_text0, "method 'onClickStandard'");
    viewStandard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStandard();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.des = null;
    target.photos = null;

    // The listeners come off after the fields are nulled; viewMore and viewStandard still reach
    // the views because they are separate references.
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewStandard.setOnClickListener(null);
    viewStandard = null;

    this.target = null;
  }
}
