/*
 * Fills a view holder's image and two labels, label0 and label1, from views found by id, with no
 * listeners.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHThirteenBinder<T extends FXCoverAdapter6.VHThirteen> implements Unbinder {
  protected T target;

  public VHThirteenBinder(T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // view_image is shared with other binders here, and each layout bound by this one must supply
    // it as an ImageView.
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    target.label0 = finder.findRequiredViewAsType(source, R.id.view_label0, "field 'label0'", TextView.class);
    target.label1 = finder.findRequiredViewAsType(source, R.id.view_label1, "field 'label1'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
