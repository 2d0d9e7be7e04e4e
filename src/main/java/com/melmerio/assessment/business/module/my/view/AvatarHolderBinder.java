/*
 * Binds the avatar row of MyAdapter by looking up the avatar and nickname views into the holder's
 * fields. It also wires the logout and tool-mode views to the holder's click methods. unbind
 * reverses all of this.
 */
package com.melmerio.assessment.business.module.my.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.CircleImageView;

public class AvatarHolderBinder<T extends MyAdapter.VHAvatar> implements Unbinder {
  protected T target;

  private View logoutView;

  private View toolModeView;

  public AvatarHolderBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.avatar = finder.findRequiredViewAsType(source, R.id.view_avatar, "field 'avatar'", CircleImageView.class);
    target.nickname = finder.findRequiredViewAsType(source, R.id.view_name, "field 'nickname'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.view_logout, "method 'onClickLogout'");
    logoutView = view;
    // The debouncing listener drops repeat taps that arrive before it re-enables, so a fast double
    // tap calls onClickLogout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogout();
      }
    });
    view = finder.findRequiredView(source, R.id.view_tool_mode, "method 'onClickToolMode'");
    toolModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToolMode();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    target.avatar = null;
    target.nickname = null;

    // The listeners captured the final target parameter, so they are removed here; nulling
    // this.target alone would not stop them.
    logoutView.setOnClickListener(null);
    logoutView = null;
    toolModeView.setOnClickListener(null);
    toolModeView = null;

    this.target = null;
  }
}
