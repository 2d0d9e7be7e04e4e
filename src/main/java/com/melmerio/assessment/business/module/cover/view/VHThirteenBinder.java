package com.melmerio.assessment.business.module.cover.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

/**
 * Binds one image and two labels of the VHThirteen holder. No click handlers are registered.
 */
public class VHThirteenBinder<T extends FXCoverAdapter6.VHThirteen> implements Unbinder {
  protected T target;

  public VHThirteenBinder(T target, butterknife.a.b finder, Object source) {
    this.target = target;

    target.image = finder.a(source, R.id.view_image, "field 'image'", ImageView.class);
    target.label0 = finder.a(source, R.id.view_label0, "field 'label0'", TextView.class);
    target.label1 = finder.a(source, R.id.view_label1, "field 'label1'", TextView.class);
  }

}
