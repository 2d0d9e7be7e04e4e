/*
 * Binds the detail activity's RecyclerView and refresh layout by id from a source through the
 * Finder, and clears both on unbind.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

public class ActivityBinding<T extends FXQuestionDetailActivity> implements Unbinder {
  protected T target;

  public ActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // These required lookups fail if the layout lacks either id, so the target never holds a null
    // view after construction.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.dd_refresh_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", DdRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first call ended by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mRefreshLayout = null;

    this.target = null;
  }
}
