/*
 * Builds one tab per pager page inside a horizontal strip and keeps the strip in step with the
 * pager through PageListener. The listener writes position and positionOffset, which TabStrip
 * reads in onDraw to slide the underline between two tabs. When a page settles, select marks its
 * tab and scrolls that tab to the centre.
 */
package com.ralvivan.library.widget.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page titled with the page title, the current tab marked
 * selected and underlined by a line that follows the paging. With fixNestWidth the line spans
 * only the tab's text view (widened by fixNestWidthPadding on each side).
 */
public class ExtendSlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private final Paint indicatorPaint = new Paint();
    private int tabLayoutId;
    private int tabTextId;
    private boolean distributeEvenly;
    private boolean fixNestWidth;
    private int fixNestWidthPadding;
    private int bottomLineThickness;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final PageListener pageListener = new PageListener();
    private int position;
    private float positionOffset;

    public ExtendSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so evenly distributed tabs fill it.
        setFillViewport(true);
        // The underline defaults to 2 dp, for example 6 px at density 3.
        bottomLineThickness = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xff33b5e5);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        // Like the custom tab view, this only shapes the tabs built by a later setViewPager.
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Tabs are inflated from layoutId; the page title goes into its view textId.
     */
    public void setCustomTabView(int layoutId, int textId) {
        this.tabLayoutId = layoutId;
        this.tabTextId = textId;
    }

    public void setFixNestWidth(boolean fixNestWidth) {
        this.fixNestWidth = fixNestWidth;
    }

    public void setFixNestWidthPadding(int padding) {
        this.fixNestWidthPadding = padding;
    }

    public void setBottomLineThickness(int thickness) {
        // Nothing is invalidated here; the new thickness shows at the next draw.
        this.bottomLineThickness = thickness;
    }

    public void setSelectedIndicatorColors(int color) {
        indicatorPaint.setColor(color);
        tabStrip.invalidate();
    }

    /**
     * Told of the pager's page changes after the tab strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaches from the old pager so it no longer moves this indicator.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        tabStrip.removeAllViews();
        pager.addOnPageChangeListener(pageListener);
        // The pager's adapter must already be set, since its count and titles make the tabs.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView text;
            // A custom layout needs a TextView with the id tabTextId, which also feeds the
            // fixNestWidth measurement; otherwise the tab is a plain centred TextView with 16 dp
            // side padding.
            if (tabLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
                text = (TextView) tab.findViewById(tabTextId);
            } else {
                text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                int padding = (int) (16 * getResources().getDisplayMetrics().density);
                text.setPadding(padding, 0, padding, 0);
                tab = text;
            }
            text.setText(adapter.getPageTitle(i));
            // Copied to a final local so each click listener keeps its own page index.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabStrip.addView(tab);
            if (distributeEvenly) {
                // addView has given the tab LinearLayout params, so they can be set to width 0 and
                // weight 1 to share the width equally.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
        }
        select(pager.getCurrentItem());
    }

    private void select(int index) {
        position = index;
        // A settled page has no offset, so the underline sits exactly under the tab.
        positionOffset = 0;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == index);
        }
        View tab = tabStrip.getChildAt(index);
        if (tab != null) {
            // Centres the tab: a left of 500, a width of 100 and a view 400 wide give a scroll of
            // 350, placing the tab from 150 to 250.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        tabStrip.invalidate();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int index, float offset, int offsetPixels) {
            // Index is the left page of the visible pair, so the underline always moves from it
            // toward index + 1.
            position = index;
            positionOffset = offset;
            tabStrip.invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(index, offset, offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int index) {
            select(index);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(index);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private class TabStrip extends LinearLayout {

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        private float left(View tab) {
            View text = tab.findViewById(tabTextId);
            // The text view's left is relative to its parent, so adding the tab's left gives strip
            // coordinates when the text view sits directly in the tab: tab 300, text 20 and
            // padding 4 give 316.
            return fixNestWidth && text != null ? tab.getLeft() + text.getLeft() - fixNestWidthPadding : tab.getLeft();
        }

        private float right(View tab) {
            View text = tab.findViewById(tabTextId);
            return fixNestWidth && text != null ? tab.getLeft() + text.getRight() + fixNestWidthPadding : tab.getRight();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // No underline is drawn until the tab at position exists, for example before
            // setViewPager.
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            float left = left(tab);
            float right = right(tab);
            View next = getChildAt(position + 1);
            if (positionOffset > 0 && next != null) {
                // Linear interpolation toward the next tab: a left of 100, a next left of 200 and
                // an offset of 0.25 give 125.
                left += (left(next) - left) * positionOffset;
                right += (right(next) - right) * positionOffset;
            }
            canvas.drawRect(left, getHeight() - bottomLineThickness, right, getHeight(), indicatorPaint);
        }
    }
}
