/*
 * Sets and clears the view fields of a category row holder. The constructor finds both required
 * views, and unbind nulls them and drops the holder reference.
 */
package com.melmerio.assessment.business.module.category;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHItemUnbinder<T extends FXCategoryAdapter.VHItem> implements Unbinder {
  protected T target;

  public VHItemUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is the text used in the failure raised when the view is missing or has
    // another type.
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.text = null;

    this.target = null;
  }
}
