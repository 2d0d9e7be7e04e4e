/*
 * Binds a discussion post row. It looks up the author, text, time and action views, two nested
 * RecyclerViews and a divider, and attaches debounced click listeners that forward delete, like
 * and comment taps to the holder. The three clickable views are kept in private fields so unbind
 * can detach their listeners. Unbind then nulls every holder field and finally the target, and
 * fails if called a second time.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class DiscussContentViewBinding<T extends FXTestDetailAdapter.VHDiscussContent> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener; the holder's own delete field is nulled
   * separately.
   */
  private View viewDelete;

  private View viewLike;

  private View viewComment;

  public DiscussContentViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.avatar = finder.findRequiredViewAsType(source, R.id.view_avatar, "field 'avatar'", ImageView.class);
    target.nickname = finder.findRequiredViewAsType(source, R.id.view_nickname, "field 'nickname'", TextView.class);
    target.owner = finder.findRequiredViewAsType(source, R.id.view_owner, "field 'owner'", TextView.class);
    target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.view_time, "field 'time'", TextView.class);
    // The lookup and the cast are split so one view serves both the field and the click listener.
    // The description string names both, for the error ButterKnife raises when the id is absent.
    view = finder.findRequiredView(source, R.id.view_delete, "field 'delete' and method 'onClickDelete'");
    target.delete = finder.castView(view, R.id.view_delete, "field 'delete'", TextView.class);
    viewDelete = view;
    // DebouncingOnClickListener ignores clicks that follow an accepted click until the main
    // thread's next pass, so a quick double tap fires delete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.view_like, "field 'like' and method 'onClickLike'");
    target.like = finder.castView(view, R.id.view_like, "field 'like'", TextView.class);
    viewLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLike();
      }
    });
    view = finder.findRequiredView(source, R.id.view_comment, "field 'comment' and method 'onClickComment'");
    target.comment = finder.castView(view, R.id.view_comment, "field 'comment'", TextView.class);
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only the comment handler receives the clicked view.
        target.onClickComment(v);
      }
    });
    target.divider = finder.findRequiredView(source, R.id.view_divider, "field 'divider'");
    target.photos = finder.findRequiredViewAsType(source, R.id.layout_photos, "field 'photos'", RecyclerView.class);
    target.comments = finder.findRequiredViewAsType(source, R.id.layout_comments, "field 'comments'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.nickname = null;
    target.owner = null;
    target.text = null;
    target.time = null;
    target.delete = null;
    target.like = null;
    target.comment = null;
    target.divider = null;
    target.photos = null;
    target.comments = null;

    // Each listener captures target, so leaving it on the view would keep the holder reachable
    // from its views after unbind.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewLike.setOnClickListener(null);
    viewLike = null;
    viewComment.setOnClickListener(null);
    viewComment = null;

    this.target = null;
  }
}
