/*
 * Binds an article result row. The description and image views go onto the holder. The surrounding
 * article layout, which the holder does not store, gets a debounced click listener that calls
 * onClickLayoutArticle. Unbind nulls both fields, detaches that listener and clears the target,
 * failing on a repeated call.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class ResultArticleViewBinding<T extends FXTestDetailAdapter.VHResultArticle> implements Unbinder {
  protected T target;

  /**
   * The only handle on the article layout, needed later to remove its click listener.
   */
  private View viewArticle;

  public ResultArticleViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.des = finder.findRequiredViewAsType(source, R.id.view_des, "field 'des'", TextView.class);
    target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    // The description names only the method, since no holder field receives this view.
    view = finder.findRequiredView(source, R.id.layout_article, "method 'onClickLayoutArticle'");
    viewArticle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLayoutArticle();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.des = null;
    target.image = null;

    viewArticle.setOnClickListener(null);
    viewArticle = null;

    this.target = null;
  }
}
