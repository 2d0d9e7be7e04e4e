/*
 * Assigns the activity's five @BindView fields by looking up each id in source through Finder. A
 * missing view makes findRequiredView fail, and the message names the field. unbind clears only
 * the target reference; the activity's view fields stay set.
 */
package com.melmerio.assessment.business.module.test.toplist;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.test.toplist.view.ToplistTopBarView;

public class FXToplistActivity_Unbinder<T extends FXToplistActivity> implements Unbinder {
  protected T target;

  public FXToplistActivity_Unbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.view_search = finder.findRequiredView(source, R.id.view_search, "field 'view_search'");
    target.view_share = finder.findRequiredView(source, R.id.view_share, "field 'view_share'");
    target.view_top_bar = finder.findRequiredViewAsType(source, R.id.view_top_bar, "field 'view_top_bar'", ToplistTopBarView.class);
    target.recycler = finder.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.view_start_qiuce = finder.findRequiredView(source, R.id.view_start_qiuce, "field 'view_start_qiuce'");
  }

  @Override
  public void unbind() {
    this.target = null;
  }

}
