package com.melmerio.assessment.business.module.cover.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

/**
 * Wires the image, label and score views of a photo view holder by id from a source, and clears
 * them again on unbind.
 */
public class PhotoItemBinder<T extends FXCoverPhotoAdapter.VHItem> implements Unbinder {
  protected T target;

  public PhotoItemBinder(T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // Each lookup throws at once if the layout lacks the id or the view has a different type.
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    target.label = finder.findRequiredViewAsType(source, R.id.view_label, "field 'label'", TextView.class);
    target.score = finder.findRequiredViewAsType(source, R.id.view_score, "field 'score'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After target has been set to null, a second unbind returns here and does nothing.
    if (target == null) return;
    target.image = null;
    target.label = null;
    target.score = null;
    this.target = null;
  }
}
