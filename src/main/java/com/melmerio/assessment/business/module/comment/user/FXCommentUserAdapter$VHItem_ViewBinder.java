/*
 * ButterKnife binder for FXCommentUserAdapter.VHItem: bind delegates to VHItemUnbinder, which
 * fills the holder's views in its constructor and clears them in unbind.
 */
package com.melmerio.assessment.business.module.comment.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCommentUserAdapter$VHItem_ViewBinder implements ViewBinder<FXCommentUserAdapter.VHItem> {
  @Override
  public Unbinder bind(final Finder finder, final FXCommentUserAdapter.VHItem target, Object source) {
    return new VHItemUnbinder<>(target, finder, source);
  }
}
