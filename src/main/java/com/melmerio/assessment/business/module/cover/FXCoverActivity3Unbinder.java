/*
 * Connects the cover activity's views to its field and click handlers. The constructor looks up
 * five required views in the source through the Finder. It stores the tab3 view in the target's
 * indicator field and gives each view a debounced listener that passes the clicked view to the
 * matching target method. The listeners call through the captured target, so clicks reach it for
 * as long as the views keep their listeners.
 */
package com.melmerio.assessment.business.module.cover;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.cover.view.FXCoverIndicatorDotView;

public class FXCoverActivity3Unbinder<T extends FXCoverActivity3> implements Unbinder {
  /**
   * Set once in the constructor; every listener below calls into it.
   */
  protected T target;

  /**
   * These hold each view that received a listener here.
   */
  private View tab3View;
  private View tab0View;
  private View tab1View;
  private View tab2View;
  private View testView;

  public FXCoverActivity3Unbinder(final T target, Finder finder, Object source) {
    this.target = target;

    // The description text names what this id is bound to and is used in the error raised if the
    // view is absent.
    View view = finder.findRequiredView(source, R.id.tab3, "field 'mIndicatorFour' and method 'onClickTab3'");
    // One view serves as both mIndicatorFour and the tab3 click source, so castView requires it to
    // be an FXCoverIndicatorDotView.
    target.mIndicatorFour = finder.castView(view, R.id.tab3, "field 'mIndicatorFour'", FXCoverIndicatorDotView.class);
    tab3View = view;
    // Debounced listeners drop a click that arrives while an earlier debounced click is still
    // being handled.
    tab3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTab3(p0);
      }
    });
    // tab0, tab1, tab2 and view_test are bound only for clicks, and no target field receives them.
    view = finder.findRequiredView(source, R.id.tab0, "method 'onClickTab0'");
    tab0View = view;
    tab0View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTab0(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab1, "method 'onClickTab1'");
    tab1View = view;
    tab1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTab1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab2, "method 'onClickTab2'");
    tab2View = view;
    tab2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTab2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_test, "method 'onClickTest'");
    testView = view;
    testView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTest(p0);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
