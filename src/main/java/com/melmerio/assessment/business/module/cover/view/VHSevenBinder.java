package com.melmerio.assessment.business.module.cover.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

/**
 * Binds the image, name, 'des' and focus views of the VHSeven holder. None of them gets a click
 * listener here.
 */
public class VHSevenBinder<T extends FXCoverAdapter6.VHSeven> implements Unbinder {
  protected T target;

  public VHSevenBinder(T target, butterknife.a.b finder, Object source) {
    this.target = target;

    target.image = finder.a(source, R.id.view_image, "field 'image'", ImageView.class);
    target.name = finder.a(source, R.id.view_name, "field 'name'", TextView.class);
    target.des = finder.a(source, R.id.view_des, "field 'des'", TextView.class);
    target.focus = finder.a(source, R.id.view_focus, "field 'focus'", TextView.class);
  }

}
