/*
 * Fills a VHItem's seven view fields from its row layout and clears them again on unbind; the
 * ViewBinder creates one per bind call, and each instance allows a single unbind.
 */
package com.melmerio.assessment.business.module.collection.post;

import android.support.annotation.CallSuper;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHItemUnbinder<T extends FXCollectionPostAdapter.VHItem> implements Unbinder {
  protected T target;

  public VHItemUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup requires a view with that id and type, and the quoted field name labels the
    // error otherwise, so a layout missing one of these ids fails when the holder is created.
    target.avatar = finder.findRequiredViewAsType(source, R.id.view_avatar, "field 'avatar'", ImageView.class);
    target.author = finder.findRequiredViewAsType(source, R.id.view_author, "field 'author'", TextView.class);
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
    target.content = finder.findRequiredViewAsType(source, R.id.view_content, "field 'content'", TextView.class);
    target.praise = finder.findRequiredViewAsType(source, R.id.view_praise, "field 'praise'", TextView.class);
    target.comment = finder.findRequiredViewAsType(source, R.id.view_comment, "field 'comment'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this version so the fields still get cleared.
   */
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.author = null;
    target.image = null;
    target.title = null;
    target.content = null;
    target.praise = null;
    target.comment = null;

    // Clearing the target last is what lets the check above catch repeated calls.
    this.target = null;
  }
}
