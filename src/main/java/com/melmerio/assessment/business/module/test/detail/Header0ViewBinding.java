/*
 * Binds the header row. Image, title, label, follower count, person text and an avatar group go
 * straight onto the holder. The category and follow-status text views also get debounced click
 * listeners that forward to onClickCategory and onClickFocusStatus. The two clickable views are
 * kept privately so unbind can detach their listeners after nulling the holder's fields.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.ralvivan.library.widget.common.AvatarViewGroup;

public class Header0ViewBinding<T extends FXTestDetailAdapter.VHHeader0> implements Unbinder {
  protected T target;

  /**
   * Second reference to the view also stored as target.category, held so unbind can still reach it
   * after the holder field is nulled.
   */
  private View viewCategory;

  private View viewFocusStatus;

  public Header0ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
    // One lookup feeds both the typed field and the listener, so the two always refer to the same
    // view.
    view = finder.findRequiredView(source, R.id.view_category, "field 'category' and method 'onClickCategory'");
    target.category = finder.castView(view, R.id.view_category, "field 'category'", TextView.class);
    viewCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCategory();
      }
    });
    target.label = finder.findRequiredViewAsType(source, R.id.view_label, "field 'label'", TextView.class);
    view = finder.findRequiredView(source, R.id.view_focus_status, "field 'focus_status' and method 'onClickFocusStatus'");
    target.focus_status = finder.castView(view, R.id.view_focus_status, "field 'focus_status'", TextView.class);
    viewFocusStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFocusStatus();
      }
    });
    target.focus_num = finder.findRequiredViewAsType(source, R.id.view_focus_num, "field 'focus_num'", TextView.class);
    target.person = finder.findRequiredViewAsType(source, R.id.view_person, "field 'person'", TextView.class);
    // The typed lookup rejects any view class other than AvatarViewGroup at this id.
    target.avatar = finder.findRequiredViewAsType(source, R.id.view_avatar, "field 'avatar'", AvatarViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.title = null;
    target.category = null;
    target.label = null;
    target.focus_status = null;
    target.focus_num = null;
    target.person = null;
    target.avatar = null;

    // Removing the listeners drops the references from these views back to the holder, which each
    // anonymous listener captures.
    viewCategory.setOnClickListener(null);
    viewCategory = null;
    viewFocusStatus.setOnClickListener(null);
    viewFocusStatus = null;

    this.target = null;
  }
}
