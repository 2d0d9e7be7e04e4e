/*
 * Binds the VHSixth holder's avatar, name, text, time and like views. Three click sources are
 * wired: avatar to onClickAvatar, name to onClickName, and the like root to onClickLikeParent.
 * Each click source is kept in a private field only so unbind can remove its listener. Unbind
 * nulls all seven holder fields, detaches the three listeners and finally clears target.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHSixthBinding<T extends FXQuestionDetailAdapter.VHSixth> implements Unbinder {
  protected T target;

  /**
   * Private copies of the clicked views, used by unbind; avatar and name are also exposed on the
   * holder, the like root is not.
   */
  private View avatarView;

  private View nameView;

  private View likeRootView;

  public VHSixthBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Avatar and name are each looked up once, cast to their typed holder field, and reused as
    // their own click source.
    view = finder.findRequiredView(source, R.id.view_avatar, "field 'avatar' and method 'onClickAvatar'");
    target.avatar = finder.castView(view, R.id.view_avatar, "field 'avatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.view_name, "field 'name' and method 'onClickName'");
    target.name = finder.castView(view, R.id.view_name, "field 'name'", TextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickName();
      }
    });
    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.view_time, "field 'time'", TextView.class);
    // likeParent stays an untyped View; it is a different id from the like root that receives
    // clicks.
    target.likeParent = finder.findRequiredView(source, R.id.view_like_parent, "field 'likeParent'");
    target.likeStatus = finder.findRequiredViewAsType(source, R.id.view_like_status, "field 'likeStatus'", ImageView.class);
    target.likeNum = finder.findRequiredViewAsType(source, R.id.view_like_num, "field 'likeNum'", TextView.class);
    // Clicks are taken on the like root, which has no holder field, rather than on likeParent.
    view = finder.findRequiredView(source, R.id.view_like_root, "method 'onClickLikeParent'");
    likeRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLikeParent();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.name = null;
    target.text = null;
    target.time = null;
    target.likeParent = null;
    target.likeStatus = null;
    target.likeNum = null;

    // Each listener is removed before its field is nulled, since these fields are this binding's
    // only references to the click views.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    likeRootView.setOnClickListener(null);
    likeRootView = null;

    this.target = null;
  }
}
