/*
 * Binds the message row of MyAdapter by storing its BadgeView into target.badge; unbind clears it.
 */
package com.melmerio.assessment.business.module.my.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.BadgeView;

public class MsgHolderBinder<T extends MyAdapter.VHMsg> implements Unbinder {
  protected T target;

  public MsgHolderBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.badge = finder.findRequiredViewAsType(source, R.id.view_badge, "field 'badge'", BadgeView.class);
  }

  @Override
  public void unbind() {
    // After the first unbind, target is null, so later calls return without effect.
    if (this.target != null) {
      this.target.badge = null;
      this.target = null;
    }
  }
}
