/*
 * Attaches a debounced click listener to the image view that calls the holder's onClickImage; no
 * holder field is set.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.view.View;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHTenBinder<T extends FXCoverAdapter6.VHTen> implements Unbinder {
  protected T target;

  private View imageView;

  public VHTenBinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // The view is fetched only for its listener and is kept in imageView, not on the target.
    View v = finder.findRequiredView(source, R.id.view_image, "method 'onClickImage'");
    imageView = v;
    imageView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickImage();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
