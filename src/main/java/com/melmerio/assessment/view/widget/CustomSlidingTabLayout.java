/*
 * Extends the library sliding tab layout and adds getTabs, which returns the tab views it holds so
 * callers can reach each tab directly.
 */
package com.melmerio.assessment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivan.library.widget.slidingtab.ExtendSlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomSlidingTabLayout extends ExtendSlidingTabLayout {

    public CustomSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The tab views, in page order, once setViewPager has made them.
     */
    public List<View> getTabs() {
        // The first child is taken as the strip that holds one view per tab. The returned list is
        // new, so later changes to the strip don't show up in it, but the views in it are the live
        // tab views.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add(strip.getChildAt(i));
        }
        return tabs;
    }
}
