/*
 * Binds VHItem's five view fields to views found by id in source, and nulls them again in unbind.
 * findRequiredViewAsType fails when a view is missing or has the wrong type, and the quoted field
 * name identifies which one in the error.
 */
package com.melmerio.assessment.business.module.comment.user;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHItemUnbinder<T extends FXCommentUserAdapter.VHItem> implements Unbinder {
  protected T target;

  public VHItemUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
    target.body = finder.findRequiredViewAsType(source, R.id.view_body, "field 'body'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.view_time, "field 'time'", TextView.class);
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    // layout_content is declared as a plain View, so no typed lookup is needed.
    target.layout_content = finder.findRequiredView(source, R.id.layout_content, "field 'layout_content'");
  }

  @Override
  public void unbind() {
    // Nulling the fields and the target lets the holder's views be released while this unbinder is
    // still referenced.
    target.title = null;
    target.body = null;
    target.time = null;
    target.image = null;
    target.layout_content = null;
    target = null;
  }
}
