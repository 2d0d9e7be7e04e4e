/*
 * Assigns a view holder's image, name, des and focus views, found by id in the source, without
 * setting any listeners.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHSevenBinder<T extends FXCoverAdapter6.VHSeven> implements Unbinder {
  protected T target;

  public VHSevenBinder(T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // Each lookup must succeed; a missing id or a wrong view type stops the constructor and leaves
    // the holder only partly filled.
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.view_name, "field 'name'", TextView.class);
    target.des = finder.findRequiredViewAsType(source, R.id.view_des, "field 'des'", TextView.class);
    target.focus = finder.findRequiredViewAsType(source, R.id.view_focus, "field 'focus'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
