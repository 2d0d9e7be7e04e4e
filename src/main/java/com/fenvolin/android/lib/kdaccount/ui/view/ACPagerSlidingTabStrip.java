/*
 * Builds one ImageView per ViewPager page and keeps the view of the current page selected.
 * setViewPager rebuilds the icons and marks the current item. It then moves the shared listener
 * from any earlier pager to the new one. After that, onPageSelected calls select on each page
 * change.
 */
package com.fenvolin.android.lib.kdaccount.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Page index of a ViewPager: one icon per page, the current one selected. The icons come from an
 * adapter that implements IconProvider.
 */
public class ACPagerSlidingTabStrip extends LinearLayout {

    private ViewPager pager;
    /**
     * A single listener instance is reused across pagers, which lets removeOnPageChangeListener
     * detach it from the previous pager.
     */
    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public ACPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        removeAllViews();
        // The pager needs an adapter before this call. The page count is read once, so pages added
        // later get no icon until setViewPager runs again.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            // Without IconProvider the views stay blank but are still added, so child indexes keep
            // matching page positions.
            if (pager.getAdapter() instanceof IconProvider) {
                icon.setImageResource(((IconProvider) pager.getAdapter()).getIndexIcon(i));
            }
            // Padding is given in raw pixels, not dp.
            icon.setPadding(8, 0, 8, 0);
            addView(icon);
        }
        select(pager.getCurrentItem());
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(listener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(listener);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public interface IconProvider {
        int getIndexIcon(int position);
    }
}
