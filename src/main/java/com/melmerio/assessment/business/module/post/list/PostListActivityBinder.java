/*
 * Binds the two views a post list activity needs. It looks each one up by resource id in the
 * source and stores it in the target's fields, so the activity can use them right after
 * construction.
 */
package com.melmerio.assessment.business.module.post.list;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

public class PostListActivityBinder<T extends FXPostListActivity> implements Unbinder {
  protected T target;

  public PostListActivityBinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or has another view type, so the layout
    // must contain both views.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.dd_refresh_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", DdRefreshLayout.class);
  }

  @Override
  public void unbind() {
  }
}
