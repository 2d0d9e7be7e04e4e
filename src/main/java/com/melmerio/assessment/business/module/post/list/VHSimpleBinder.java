/*
 * Fills the avatar and text view fields of a post list row holder by looking each up by resource
 * id in the given source; subclasses bind further views after this constructor returns.
 */
package com.melmerio.assessment.business.module.post.list;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHSimpleBinder<T extends FXPostListAdapter.VHSimple> implements Unbinder {
  protected T target;

  public VHSimpleBinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // Each lookup throws when its id is absent or the view has another type, so a row layout
    // missing any of these six views fails when the holder is bound.
    target.avatar = finder.findRequiredViewAsType(source, R.id.view_avatar, "field 'avatar'", ImageView.class);
    target.author = finder.findRequiredViewAsType(source, R.id.view_author, "field 'author'", TextView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
    target.content = finder.findRequiredViewAsType(source, R.id.view_content, "field 'content'", TextView.class);
    target.praise = finder.findRequiredViewAsType(source, R.id.view_praise, "field 'praise'", TextView.class);
    target.comment = finder.findRequiredViewAsType(source, R.id.view_comment, "field 'comment'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
