/*
 * Binds a video row. Title, circle image, time, photo RecyclerView and a plain line view go onto
 * the holder. The video image and praise text views are also wired to debounced click listeners
 * that call onClickVideo and onClickPraise. The two clickable views are held privately so unbind
 * can detach their listeners after nulling all seven holder fields.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VideoViewBinding<T extends FXTestDetailAdapter.VHVideo> implements Unbinder {
  protected T target;

  private View viewVideo;

  private View viewPraise;

  public VideoViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.title = finder.findRequiredViewAsType(source, R.id.view_title, "field 'title'", TextView.class);
    target.circle = finder.findRequiredViewAsType(source, R.id.view_circle, "field 'circle'", ImageView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.view_time, "field 'time'", TextView.class);
    target.photos = finder.findRequiredViewAsType(source, R.id.layout_photos, "field 'photos'", RecyclerView.class);
    // One lookup serves both the typed video field and the listener; the description names both
    // for the missing-view error.
    view = finder.findRequiredView(source, R.id.view_video, "field 'video' and method 'onClickVideo'");
    target.video = finder.castView(view, R.id.view_video, "field 'video'", ImageView.class);
    viewVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVideo();
      }
    });
    view = finder.findRequiredView(source, R.id.view_praise, "field 'praise' and method 'onClickPraise'");
    target.praise = finder.castView(view, R.id.view_praise, "field 'praise'", TextView.class);
    viewPraise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPraise();
      }
    });
    // Fetched untyped, so any view class is accepted for line0.
    target.line0 = finder.findRequiredView(source, R.id.view_line0, "field 'line0'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.circle = null;
    target.time = null;
    target.photos = null;
    target.video = null;
    target.praise = null;
    target.line0 = null;

    // Removing the listeners breaks the reference from these views back to the holder that each
    // anonymous listener captures.
    viewVideo.setOnClickListener(null);
    viewVideo = null;
    viewPraise.setOnClickListener(null);
    viewPraise = null;

    this.target = null;
  }
}
