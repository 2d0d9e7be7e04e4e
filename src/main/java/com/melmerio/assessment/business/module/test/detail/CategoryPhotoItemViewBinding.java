/*
 * Wires a photo list item's image and text views into its view holder, and clears them again on
 * unbind. A ButterKnife Finder resolves each view by resource id from the given source.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class CategoryPhotoItemViewBinding<T extends FXTestDetailCategoryPhotoAdapter.VHItem> implements Unbinder {
  protected T target;

  public CategoryPhotoItemViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.text = null;

    this.target = null;
  }
}
