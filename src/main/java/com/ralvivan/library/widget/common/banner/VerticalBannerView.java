/*
 * Shows adapter items through two views that it swaps: current is on screen, and next is hidden or
 * moved out. setAdapter creates both views and binds item 0 via reset. start schedules the flip
 * runnable, which reschedules itself each period until stop removes it.
 */
package com.ralvivan.library.widget.common.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvivan.library.widget.R;

/**
 * Shows one adapter item at a time; while started, every vbvPeriod ms the next item slides in
 * from below over vbvAnimDuration ms.
 */
public class VerticalBannerView extends FrameLayout {

    private final int period;
    private final int animDuration;
    private BaseBannerAdapter adapter;
    private View current;
    private View next;
    private int position;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first item: with three items, position 2 goes to 0.
            position = (position + 1) % adapter.data.size();
            adapter.onBindView(next, adapter.data.get(position));
            next.setTranslationY(getHeight());
            next.setVisibility(VISIBLE);
            next.animate().translationY(0).setDuration(animDuration);
            current.animate().translationY(-getHeight()).setDuration(animDuration);
            View view = current;
            current = next;
            // The view that slid out becomes next, to be rebound and moved below on the following
            // flip.
            next = view;
            postDelayed(this, period);
        }
    };

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalBannerView);
        period = a.getInt(R.styleable.VerticalBannerView_vbvPeriod, 4000);
        animDuration = a.getInt(R.styleable.VerticalBannerView_vbvAnimDuration, 1000);
        a.recycle();
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        this.adapter = adapter;
        // Lets the adapter's setData call reset on this banner.
        adapter.banner = this;
        removeAllViews();
        current = adapter.onCreateView(this);
        next = adapter.onCreateView(this);
        addView(current);
        addView(next);
        reset();
    }

    @SuppressWarnings("unchecked")
    void reset() {
        // Because reset stops the flipping, a new data list leaves the banner still until start is
        // called again.
        stop();
        position = 0;
        next.setVisibility(GONE);
        current.setTranslationY(0);
        if (!adapter.data.isEmpty()) {
            adapter.onBindView(current, adapter.data.get(0));
        }
    }

    /**
     * Flips only when there is more than one item.
     */
    public void start() {
        // Clears any pending flip first, so repeated calls never queue two.
        stop();
        if (adapter != null && adapter.data.size() > 1) {
            postDelayed(flip, period);
        }
    }

    public void stop() {
        removeCallbacks(flip);
    }
}
