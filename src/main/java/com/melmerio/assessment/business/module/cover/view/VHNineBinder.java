/*
 * Binds a view holder's divider, avatar, author, image, title and time views by id. A debouncing
 * listener makes the avatar call the holder's onClickAvatar.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHNineBinder<T extends FXCoverAdapter6.VHNine> implements Unbinder {
  protected T target;

  private View avatarView;

  public VHNineBinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    target.divider = finder.findRequiredView(source, R.id.view_divider, "field 'divider'");

    // The avatar is fetched once as a plain View and then cast with castView, so the same instance
    // is both the holder's ImageView field and the click target kept in avatarView.
    View v = finder.findRequiredView(source, R.id.view_avatar, "field 'avatar' and method 'onClickAvatar'");
    target.avatar = finder.castView(v, R.id.view_avatar, "field 'avatar'", ImageView.class);
    avatarView = v;
    avatarView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickAvatar();
      }
    });

    target.author = finder.findRequiredViewAsType(source, R.id.view_author, "field 'author'", TextView.class);
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.view_time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
