/*
 * Binds a MyAdapter VHUsed row: a bottom line view plus text, rating bar, description and image.
 * Each is looked up by id and stored in the holder's fields, and unbind clears all five.
 */
package com.melmerio.assessment.business.module.my.view;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class UsedHolderBinder<T extends MyAdapter.VHUsed> implements Unbinder {
  protected T target;

  public UsedHolderBinder(T target, Finder finder, Object source) {
    this.target = target;

    // bottomLine stays a plain View with no cast; the other four are cast to their widget types
    // and fail if the layout holds a different type.
    target.bottomLine = finder.findRequiredView(source, R.id.view_line_bottom, "field 'bottomLine'");
    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
    target.ratingBar = finder.findRequiredViewAsType(source, R.id.view_rate, "field 'ratingBar'", RatingBar.class);
    target.des = finder.findRequiredViewAsType(source, R.id.view_des, "field 'des'", TextView.class);
    target.image = finder.findRequiredViewAsType(source, R.id.view_img, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    // There are no listeners here, so clearing the fields and the target is all unbind has to do.
    T target = this.target;
    target.bottomLine = null;
    target.text = null;
    target.ratingBar = null;
    target.des = null;
    target.image = null;
    this.target = null;
  }
}
