/*
 * Fills the title, praise, comment, time and photo layout fields of the photo-style holder by
 * resource id. It runs before VHSecond attaches its photo adapter, which needs the photo field.
 */
package com.melmerio.assessment.business.module.post.user;

import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.row.DdRowPhotoLayout;

public class VHSecondBinder<T extends FXPostUserAdapter.VHSecond> implements Unbinder {
  protected T target;

  public VHSecondBinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // A missing id or a view of another type throws while the holder is being created.
    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
    target.praise = finder.findRequiredViewAsType(source, R.id.view_praise, "field 'praise'", TextView.class);
    target.comment = finder.findRequiredViewAsType(source, R.id.view_comment, "field 'comment'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.view_time, "field 'time'", TextView.class);
    target.photo = finder.findRequiredViewAsType(source, R.id.layout_photo, "field 'photo'", DdRowPhotoLayout.class);
  }

  @Override
  public void unbind() {
  }
}
