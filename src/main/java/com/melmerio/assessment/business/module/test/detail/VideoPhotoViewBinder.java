/*
 * Fills the image field of a video photo holder from its view at bind time and clears it on
 * unbind.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

/**
 * Binds the image of a video photo holder.
 */
public class VideoPhotoViewBinder<T extends FXTestDetailVideoPhotoAdapter.VHItem> implements Unbinder {
  protected T target;

  public VideoPhotoViewBinder(T target, Finder finder, Object source) {
    this.target = target;

    // Looks up view_image in source; the quoted field name is used in the error raised when the
    // view is missing.
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;

    this.target = null;
  }
}
