/*
 * Fills a VHContent holder's view fields from its item view and wires the avatar tap, all in the
 * constructor. Each lookup is a required-view call on the Finder, so a layout missing any of these
 * ids fails at bind time, with the description string in the error.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHContentUnbinder<T extends FXCoverAdapter5.VHContent> implements Unbinder {
  protected T target;

  private View avatarView;

  public VHContentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The avatar view is looked up once and used twice: as the holder's avatar field and as the
    // target of the avatar click handler.
    view = finder.findRequiredView(source, R.id.view_avatar, "field 'avatar' and method 'onClickAvatar'");
    target.avatar = finder.castView(view, R.id.view_avatar, "field 'avatar'", ImageView.class);
    avatarView = view;
    // ButterKnife's DebouncingOnClickListener drops a second tap that arrives right after the
    // first. The handler calls onClickAvatar on the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAvatar();
      }
    });
    target.author = finder.findRequiredViewAsType(source, R.id.view_author, "field 'author'", TextView.class);
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
    target.content = finder.findRequiredViewAsType(source, R.id.view_content, "field 'content'", TextView.class);
    target.comment = finder.findRequiredViewAsType(source, R.id.view_comment, "field 'comment'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
