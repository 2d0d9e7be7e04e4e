/*
 * Butter Knife binding for the fragment. The constructor finds the refresh layout and the recycler
 * by id in the source and stores them in the fragment's fields, and throws if either is missing or
 * has another type. unbind clears both fields and the target.
 */
package com.melmerio.assessment.business.module.think;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

public class FXThinkListFragmentUnbinder<T extends FXThinkListFragment> implements Unbinder {
  protected T target;

  public FXThinkListFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.refresh_layout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", DdRefreshLayout.class);
    target.recycler = finder.findRequiredViewAsType(source, R.id.dd_refresh_content, "field 'recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once the target has been cleared, a repeated unbind returns without doing anything.
    if (target == null) return;
    target.refresh_layout = null;
    target.recycler = null;
    this.target = null;
  }

}
