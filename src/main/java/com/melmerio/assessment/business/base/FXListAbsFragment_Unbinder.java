/*
 * Binds and releases the list views of a FXListAbsFragment. The constructor finds the RecyclerView
 * and the DdRefreshLayout in source and stores them on the target, and unbind drops them and the
 * target.
 */
package com.melmerio.assessment.business.base;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

public class FXListAbsFragment_Unbinder<T extends FXListAbsFragment> implements Unbinder {
  protected T target;

  public FXListAbsFragment_Unbinder(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is absent or of the wrong type, so both ids must
    // be in the inflated layout.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.dd_refresh_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", DdRefreshLayout.class);
  }

  @Override
  public void unbind() {
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target = null;
  }
}
