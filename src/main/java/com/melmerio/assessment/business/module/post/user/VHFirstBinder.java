/*
 * Fills the six view fields of the text-style holder by resource id from the source view; the
 * generated view binder for VHFirst creates it.
 */
package com.melmerio.assessment.business.module.post.user;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHFirstBinder<T extends FXPostUserAdapter.VHFirst> implements Unbinder {
  protected T target;

  public VHFirstBinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // Each lookup throws when its id is absent or has another view type, so the
    // fx_item_post_user_first layout must contain all six views.
    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
    target.body = finder.findRequiredViewAsType(source, R.id.view_body, "field 'body'", TextView.class);
    target.praise = finder.findRequiredViewAsType(source, R.id.view_praise, "field 'praise'", TextView.class);
    target.comment = finder.findRequiredViewAsType(source, R.id.view_comment, "field 'comment'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.view_time, "field 'time'", TextView.class);
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
