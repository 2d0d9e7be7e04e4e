/*
 * Fills a view holder with two labels, three counts and three images found by id. It also turns
 * four layouts into click targets that call onClickSurveyTotal, onClickSurveyWeek,
 * onClickSurveyProgress and onClickViewMore on the holder. The first three layouts are stored on
 * the holder as well, while the more layout is kept only by the binder. Every listener is
 * ButterKnife's debouncing listener, which drops a click that follows another too quickly.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class VHFourteenBinder<T extends FXCoverAdapter6.VHFourteen> implements Unbinder {
  protected T target;

  private View totalView, weekView, progressView, moreView;

  /**
   * target is final so the anonymous listeners below can capture it; every click calls back into
   * the same holder passed here.
   */
  public VHFourteenBinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    target.label0 = finder.findRequiredViewAsType(source, R.id.view_label0, "field 'label0'", TextView.class);
    target.label1 = finder.findRequiredViewAsType(source, R.id.view_label1, "field 'label1'", TextView.class);
    target.count0 = finder.findRequiredViewAsType(source, R.id.view_count0, "field 'count0'", TextView.class);
    target.count1 = finder.findRequiredViewAsType(source, R.id.view_count1, "field 'count1'", TextView.class);
    target.image0 = finder.findRequiredViewAsType(source, R.id.view_image0, "field 'image0'", ImageView.class);
    target.image1 = finder.findRequiredViewAsType(source, R.id.view_image1, "field 'image1'", ImageView.class);
    target.image2 = finder.findRequiredViewAsType(source, R.id.view_image2, "field 'image2'", ImageView.class);
    target.count2 = finder.findRequiredViewAsType(source, R.id.view_count2, "field 'count2'", TextView.class);

    // The chained assignment stores one view both in the holder's parentTotal and in the binder's
    // totalView before the listener is attached.
    totalView = target.parentTotal = finder
        .findRequiredView(source, R.id.layout_total, "field 'parentTotal' and method 'onClickSurveyTotal'");
    totalView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSurveyTotal();
      }
    });

    weekView = target.parentWeek = finder
        .findRequiredView(source, R.id.layout_week, "field 'parentWeek' and method 'onClickSurveyWeek'");
    weekView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSurveyWeek();
      }
    });

    progressView = target.parentSurveyProgress = finder.findRequiredView(source, R.id.layout_survey_progress,
        "field 'parentSurveyProgress' and method 'onClickSurveyProgress'");
    progressView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSurveyProgress();
      }
    });

    // The more layout is looked up only for its click, so no holder field receives it.
    moreView = finder.findRequiredView(source, R.id.layout_more, "method 'onClickViewMore'");
    moreView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickViewMore();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
