/*
 * Horizontally scrolling tab bar whose tabs sit in a SlidingTabStrip. setDatas stores the
 * TextProvider list and rebuilds one tab view per item, from the layout given to setTabViewIds or
 * from a default TextView. For that reason setTabViewIds and setDistributeEvenly must be called
 * before setDatas. A tab click finds the tab's index, records it in selectedIndex, moves the
 * strip's indicator, scrolls toward the tab, updates each tab's selected state and notifies the
 * OnTabChangeListener. Indicator colors and thickness are passed straight to the strip.
 */
package com.melmerio.assessment.business.module.search.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    public interface OnTabChangeListener {
        void onTabSelected(View tabView, int position);
    }

    /**
     * One instance is shared by all tabs; the clicked view is matched by identity against the
     * strip's children, so only views currently in the strip react.
     */
    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            for (int index = 0; index < tabStrip.getChildCount(); ++index) {
                if (v != tabStrip.getChildAt(index)) {
                    continue;
                }

                selectedIndex = index;

                tabStrip.setSelectedPosition(index, 0.0f);
                scrollToTab(index, 0);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setSelected(i == index);
                }
                if (tabChangeListener != null) {
                    tabChangeListener.onTabSelected(v, index);
                }

                break;
            }

        }
    }

    /**
     * Kept across setDatas calls; populateTabs marks the tab at this index selected, and marks
     * none if the new list has this many items or fewer.
     */
    private int selectedIndex = 0;

    private OnTabChangeListener tabChangeListener;

    private List<? extends TextProvider> tabDatas;

    private SparseArray<String> contentDescriptions = new SparseArray<>();

    /**
     * Holds the same views as the strip's children, in the same order; getTabs returns this list
     * itself, which the next setDatas clears and refills.
     */
    private List<View> tabs = new ArrayList<>();

    private int tabLayoutId;

    private int tabTextId;

    private boolean distributeEvenly;

    private int tabSpacing;

    private final SlidingTabStrip tabStrip;

    public HorizontalTabLayout(Context context) {
        this(context, null);
    }

    public HorizontalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so evenly weighted tabs can share that
        // width.
        setFillViewport(true);

        // 24 dp in pixels, e.g. 48 at density 2; subtracted from the scroll target while the view
        // is not yet measured.
        tabSpacing = (int) (24 * getResources().getDisplayMetrics().density);

        // A subclass may override getSlidingTabStrip to supply its own strip; otherwise a default
        // one is built.
        this.tabStrip = getSlidingTabStrip() == null ? new SlidingTabStrip(context) : getSlidingTabStrip();

        addView(this.tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    protected SlidingTabStrip getSlidingTabStrip() {
        return null;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public void setTabViewIds(int tabLayoutId, int tabTextId) {
        this.tabLayoutId = tabLayoutId;
        this.tabTextId = tabTextId;
    }

    public void setSelectedIndicatorThickness(int value) {
        tabStrip.setSelectedIndicatorThickness(value);
    }

    /**
     * Default tab: bold, centered, all-caps 15 sp text with 16 dp padding and the theme's
     * selectable background. It carries LinearLayout params, so the weight cast in populateTabs
     * holds for it.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    public void setDatas(List<? extends TextProvider> datas) {
        this.tabDatas = datas;
        populateTabs();
    }

    /**
     * Clears the tabs list and the strip, then appends a new view for each data item to the strip.
     */
    private void populateTabs() {
        TabClickListener clickListener = new TabClickListener();
        TextView textView;
        View tabView;

        tabs.clear();
        tabStrip.removeAllViews();

        for (int index = 0; index < tabDatas.size(); index++) {
            textView = null;
            tabView = null;
            if (this.tabLayoutId != 0) {
                // Inflated with the strip as parent but not attached, so the layout's own size
                // attributes become its params; tabTextId then picks the text view inside it.
                tabView = LayoutInflater.from(this.getContext()).inflate(this.tabLayoutId, this.tabStrip, false);
                textView = tabView.findViewById(this.tabTextId);
            }


            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            tabs.add(tabView);
            // When no separate text view was found, a tab that is itself a TextView shows the
            // text.
            if (textView == null && TextView.class.isInstance(tabView)) {
                textView = (TextView) tabView;
            }

            // Width 0 with weight 1 gives each tab an equal share of the strip's width, e.g. four
            // tabs take a quarter each.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            textView.setText(this.tabDatas.get(index).getText());
            tabView.setOnClickListener(clickListener);
            String desc = contentDescriptions.get(index, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);
            if (index == selectedIndex) {
                tabView.setSelected(true);
            }
        }
    }

    public List<View> getTabs() {
        return this.tabs;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tabDatas != null && !tabDatas.isEmpty()) {
            // On attach, scrolls to the first tab whenever tabs exist.
            scrollToTab(0, 0);
        }
    }

    /**
     * An empty strip or an out-of-range index does nothing. Before layout, while the width is 0,
     * it scrolls to the tab's left edge minus tabSpacing, except for the first tab with no offset.
     * Once measured, it centers the tab using only the tab's bounds. With a 400 px content width
     * and a tab at left 500 with width 100, it scrolls to 500 + 50 - 200 = 350.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= tabSpacing;
            }

            int halfContentWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
            if (halfContentWidth == 0) {
                smoothScrollTo(targetScrollX, 0);
            } else {
                smoothScrollTo(selectedChild.getLeft() + selectedChild.getWidth() / 2 - halfContentWidth, 0);
            }
        }
    }
}
