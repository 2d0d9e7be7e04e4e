/*
 * Binds and releases the two list views of a FXListAbsActivity. The constructor looks up the
 * RecyclerView and the DdRefreshLayout by id in source and assigns them to the target; unbind
 * clears them.
 */
package com.melmerio.assessment.business.base;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

public class FXListAbsActivity_Unbinder<T extends FXListAbsActivity> implements Unbinder {
  protected T target;

  public FXListAbsActivity_Unbinder(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, so the
    // layout must contain both views.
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
