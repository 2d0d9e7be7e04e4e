/*
 * Binds a goods result row. A result text, two image views and a description text are stored on
 * the holder, and the view found by the more id gets a debounced click listener that calls
 * onClickMore. Unbind nulls the four fields, removes that listener, then clears the target; a
 * second call throws.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class ResultGoodsViewBinding<T extends FXTestDetailAdapter.VHResultGoods> implements Unbinder {
  protected T target;

  private View viewMore;

  public ResultGoodsViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.result = finder.findRequiredViewAsType(source, R.id.view_result, "field 'result'", TextView.class);
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    // Both image and res are typed as ImageView; the lookup fails if either id holds another view
    // class.
    target.res = finder.findRequiredViewAsType(source, R.id.view_res, "field 'res'", ImageView.class);
    target.des = finder.findRequiredViewAsType(source, R.id.view_des, "field 'des'", TextView.class);
    view = finder.findRequiredView(source, R.id.view_more, "method 'onClickMore'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMore();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.result = null;
    target.image = null;
    target.res = null;
    target.des = null;

    viewMore.setOnClickListener(null);
    viewMore = null;

    this.target = null;
  }
}
