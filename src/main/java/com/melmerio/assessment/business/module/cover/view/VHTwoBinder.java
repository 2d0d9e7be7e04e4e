/*
 * Gives the holder its nested RecyclerView, found by the view_recycler id; this binder sets
 * nothing on the list itself.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHTwoBinder<T extends FXCoverAdapter6.VHTwo> implements Unbinder {
  protected T target;

  public VHTwoBinder(T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    target.recycler =
        finder.findRequiredViewAsType(source, R.id.view_recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
