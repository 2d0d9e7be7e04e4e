/*
 * Binds and releases the two views of a FXSettingAdapter.VHOne holder. The constructor looks up
 * view_left as a TextView and view_right as an ImageView in the source and assigns them to the
 * holder. unbind clears both fields and drops the holder reference.
 */
package com.melmerio.assessment.business.module.setting;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHOneUnbinder<T extends FXSettingAdapter.VHOne> implements Unbinder {
  protected T target;

  public VHOneUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // field name goes into that failure message.
    target.left = finder.findRequiredViewAsType(source, R.id.view_left, "field 'left'", TextView.class);
    target.right = finder.findRequiredViewAsType(source, R.id.view_right, "field 'right'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Clearing the fields lets a holder that lives on stop holding its views.
    target.left = null;
    target.right = null;
    target = null;
  }
}
