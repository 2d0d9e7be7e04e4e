/*
 * Extends the simple post row binder: after the parent fills the avatar, author, title, content,
 * praise and comment views, it also binds the row's image view.
 */
package com.melmerio.assessment.business.module.post.list;

import android.widget.ImageView;

import com.melmerio.assessment.R;

public class VHNormalBinder<T extends FXPostListAdapter.VHNormal> extends VHSimpleBinder<T> {
  public VHNormalBinder(final T target, butterknife.internal.Finder finder, Object source) {
    super(target, finder, source);
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
  }
}
