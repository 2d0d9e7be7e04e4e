/*
 * Looks up the image, text and divider views in source through the Finder, stores them on the
 * holder's fields and keeps the holder for unbind. Every lookup is a required one, so a layout
 * that lacks one of these ids fails in the constructor. unbind nulls the three fields and drops
 * the holder, so it can run only once; a second call throws IllegalStateException.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

/**
 * Binds image, text and divider of the VHCommonImage0 holder.
 */
public class CommonImageViewBinder<T extends FXTestDetailAdapter.VHCommonImage0> implements Unbinder {
  protected T target;

  public CommonImageViewBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
    target.divider = finder.findRequiredView(source, R.id.view_divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.text = null;
    target.divider = null;

    this.target = null;
  }
}
