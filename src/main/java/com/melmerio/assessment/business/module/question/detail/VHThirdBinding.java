/*
 * Binds the VHThird holder's image ImageView by id from a source, and clears it on unbind.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHThirdBinding<T extends FXQuestionDetailAdapter.VHThird> implements Unbinder {
  protected T target;

  public VHThirdBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works only once. After it, target is null and a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;

    this.target = null;
  }
}
