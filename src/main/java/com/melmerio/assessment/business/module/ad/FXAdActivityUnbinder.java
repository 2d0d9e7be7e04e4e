/*
 * Wires FXAdActivity's image and countdown views to its fields and click methods when constructed,
 * and undoes that in unbind. Each view is looked up as required, cast to its field type and given
 * a debounced click listener. The views are kept in fields so that unbind can remove the listeners
 * before clearing the target's fields and reference.
 */
package com.melmerio.assessment.business.module.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class FXAdActivityUnbinder<T extends FXAdActivity> implements Unbinder {
  protected T target;

  private View adImageView;

  private View countDownView;

  public FXAdActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.iv_ad, "field 'ivAd' and method 'onAdImageClick'");
    target.ivAd = finder.castView(view, R.id.iv_ad, "field 'ivAd'", ImageView.class);
    adImageView = view;
    adImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdImageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_count_down, "field 'btnCuntDown' and method 'onCountDownClick'");
    target.btnCuntDown = finder.castView(view, R.id.btn_count_down, "field 'btnCuntDown'", TextView.class);
    countDownView = view;
    countDownView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCountDownClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Listeners are removed before target is cleared, because each listener calls methods on
    // target.
    adImageView.setOnClickListener(null);
    countDownView.setOnClickListener(null);
    target.ivAd = null;
    target.btnCuntDown = null;
    target = null;
  }
}
