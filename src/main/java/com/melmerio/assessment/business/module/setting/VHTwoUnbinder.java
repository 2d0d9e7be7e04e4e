/*
 * Binds and releases the two views of a FXSettingAdapter.VHTwo holder. The constructor looks up
 * view_left and view_right as TextViews in the source and assigns them to the holder. unbind
 * clears both fields and drops the holder reference.
 */
package com.melmerio.assessment.business.module.setting;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHTwoUnbinder<T extends FXSettingAdapter.VHTwo> implements Unbinder {
  protected T target;

  public VHTwoUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.left = finder.findRequiredViewAsType(source, R.id.view_left, "field 'left'", TextView.class);
    // Unlike VHOne, the right view is required to be a TextView, so a layout holding an image
    // there fails at binding time.
    target.right = finder.findRequiredViewAsType(source, R.id.view_right, "field 'right'", TextView.class);
  }

  @Override
  public void unbind() {
    target.left = null;
    target.right = null;
    target = null;
  }
}
