/*
 * Binds FXCoverFragment5's recycler and refresh layout into its fields and sends debounced clicks
 * on the logo, search background and scanner to target methods that take no arguments. The
 * constructor does every lookup. unbind undoes them: it nulls the target's fields, removes each
 * listener, drops the view references and finally clears the target, so a second unbind throws.
 */
package com.melmerio.assessment.business.module.cover;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

public class FXCoverFragment5Unbinder<T extends FXCoverFragment5> implements Unbinder {
  protected T target;

  private View logoView;
  private View searchLayoutView;
  private View scannerView;

  public FXCoverFragment5Unbinder(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType finds and casts in one step, which suits fields that have no click
    // handler.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.dd_refresh_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", DdRefreshLayout.class);
    View view = finder.findRequiredView(source, R.id.view_logo, "method 'onClickLogo'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is ignored because the target handlers take no arguments.
        target.onClickLogo();
      }
    });
    view = finder.findRequiredView(source, R.id.view_search_bg, "method 'onClickSearchLayout'");
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearchLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.view_scanner, "method 'onClickBarcode'");
    scannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBarcode();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy is checked so that unbinding twice fails loudly instead of hitting null
    // fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mRefreshLayout = null;

    // Removing the listeners stops the anonymous classes, which capture target, from keeping the
    // fragment reachable through the views.
    logoView.setOnClickListener(null);
    logoView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    scannerView.setOnClickListener(null);
    scannerView = null;

    // Cleared last, so any later unbind call reaches the exception above.
    this.target = null;
  }
}
