// Stand-in for the NewbieGuide library (com.app.hubert, served only from JitPack): a dimmed overlay over the activity with holes at the highlighted views, one page per tap, shown once per label.
package com.app.hubert.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        final Activity activity;
        String label;
        boolean alwaysShow;
        final List<List<HighLight>> pages = new ArrayList<>();
        List<HighLight> current = new ArrayList<>();
        OnGuideChangedListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public Builder addHighLight(HighLight highLight) {
            current.add(highLight);
            return this;
        }

        /** Closes the page: the highlights added so far are shown together. */
        public Builder asPage() {
            if (!current.isEmpty()) {
                pages.add(current);
                current = new ArrayList<>();
            }
            return this;
        }

        public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Returns null when the guide was shown for this label before, or has no page. */
        public Controller show() {
            asPage();
            SharedPreferences sp = activity.getSharedPreferences("newbie_guide", Context.MODE_PRIVATE);
            if (pages.isEmpty() || (!alwaysShow && sp.getBoolean(label, false))) {
                return null;
            }
            sp.edit().putBoolean(label, true).apply();
            Controller controller = new Controller(this);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(controller.overlay,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onShowed(controller);
            }
            return controller;
        }
    }

    public static class Controller {
        final Builder builder;
        final View overlay;
        int page;

        Controller(final Builder builder) {
            this.builder = builder;
            overlay = new View(builder.activity) {
                @Override
                protected void onDraw(Canvas canvas) {
                    drawPage(this, canvas);
                }
            };
            overlay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (++page < builder.pages.size()) {
                        overlay.invalidate();
                    } else {
                        remove();
                    }
                }
            });
        }

        public void remove() {
            ViewGroup parent = (ViewGroup) overlay.getParent();
            if (parent != null) {
                parent.removeView(overlay);
                if (builder.listener != null) {
                    builder.listener.onRemoved(this);
                }
            }
        }

        void drawPage(View overlay, Canvas canvas) {
            canvas.drawColor(0xB3000000);
            int[] origin = new int[2];
            overlay.getLocationInWindow(origin);
            for (HighLight h : builder.pages.get(page)) {
                if (h.view == null) {
                    continue;
                }
                int[] at = new int[2];
                h.view.getLocationInWindow(at);
                RectF rect = new RectF(at[0] - origin[0] - h.padding, at[1] - origin[1] - h.padding,
                        at[0] - origin[0] + h.view.getWidth() + h.padding, at[1] - origin[1] + h.view.getHeight() + h.padding);
                Paint clear = h.clearPaint;
                if (clear == null) {
                    clear = new Paint();
                    clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                float r = h.shape == HighLight.Shape.ROUND_RECTANGLE ? h.round : 0;
                canvas.drawRoundRect(rect, r, r, clear);
                float y = h.imageBelow ? rect.bottom + h.padding : rect.top - h.padding;
                if (h.imageRes != 0) {
                    Drawable d = overlay.getResources().getDrawable(h.imageRes);
                    int w = d.getIntrinsicWidth(), ht = d.getIntrinsicHeight();
                    int left = (int) Math.max(0, Math.min(rect.centerX() - w / 2f, overlay.getWidth() - w));
                    int top = (int) (h.imageBelow ? y : y - ht);
                    d.setBounds(new Rect(left, top, left + w, top + ht));
                    d.draw(canvas);
                    y = h.imageBelow ? y + ht + h.padding : y - ht - h.padding;
                }
                if (h.text != null && !h.text.isEmpty() && h.textPaint != null) {
                    canvas.drawText(h.text, rect.left, y - (h.imageBelow ? h.textPaint.ascent() : 0), h.textPaint);
                }
            }
        }
    }
}
