/*
 * Wires a VHHeader holder by filling its recycler field and attaching a debounced click listener
 * to view_replace that calls onClickReplace. Both ids are required, so a layout missing either one
 * fails when the holder is bound.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHHeaderUnbinder<T extends FXCoverAdapter5.VHHeader> implements Unbinder {
  protected T target;

  private View replaceView;

  public VHHeaderUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.recycler = finder.findRequiredViewAsType(source, R.id.view_recycler, "field 'recycler'", RecyclerView.class);
    // This view is needed only for its click handler, so no holder field takes it.
    view = finder.findRequiredView(source, R.id.view_replace, "method 'onClickReplace'");
    replaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReplace();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
