/*
 * Binds a FXQuestionDetailActivity2's list, refresh layout and add view, and sends taps on the add
 * view to the activity's onClickAdd through a debounced listener. unbind clears the three fields
 * and removes that listener, and it may run only once per binder.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

public class QuestionDetailBinder<T extends FXQuestionDetailActivity2> implements Unbinder {
  protected T target;
  
  private View addButton;
  
  public QuestionDetailBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.dd_refresh_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", DdRefreshLayout.class);
    // Looked up once and kept in addButton, so unbind can still remove the listener after the
    // target's field is cleared.
    View view = finder.findRequiredView(source, R.id.view_add, "field 'mViewAdd' and method 'onClickAdd'");
    target.mViewAdd = finder.castView(view, R.id.view_add, "field 'mViewAdd'", TextView.class);
    this.addButton = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView) {
        target.onClickAdd();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mViewAdd = null;

    addButton.setOnClickListener(null);
    addButton = null;

    this.target = null;
  }
}
