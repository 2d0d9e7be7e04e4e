/*
 * Gives the view holder its DdBanner view, looked up by the banner id, with no click handling.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;

import com.melmerio.assessment.R;
import com.lorbebex.library.banner.DdBanner;

public class VHOneBinder<T extends FXCoverAdapter6.VHOne> implements Unbinder {
  protected T target;

  public VHOneBinder(T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // Throws if the id is missing or the view is not a DdBanner.
    target.ddBanner = finder.findRequiredViewAsType(source, R.id.banner, "field 'ddBanner'", DdBanner.class);
  }

  @Override
  public void unbind() {
  }
}
