/*
 * Sets and clears the tab strip and pager fields of the collection screen. Construction looks up
 * both required views, and unbind nulls them so the activity no longer holds them.
 */
package com.melmerio.assessment.business.module.collection;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.ralvivan.library.widget.slidingtab.ExtendSlidingTabLayout;

public class CollectionUserActivityUnbinder<T extends FXCollectionUserActivity> implements Unbinder {
  protected T target;

  public CollectionUserActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Both lookups are required, so a layout lacking layout_tab or layout_viewPager fails here
    // with the quoted field name in the error.
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.layout_tab, "field 'mTabLayout'", ExtendSlidingTabLayout.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.layout_viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;

    // Dropping the target ends this object's hold on the activity.
    this.target = null;
  }
}
