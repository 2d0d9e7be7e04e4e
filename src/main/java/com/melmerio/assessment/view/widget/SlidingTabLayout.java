/*
 * Thin subclass of the library's ExtendSlidingTabLayout that adds no behaviour of its own.
 */
package com.melmerio.assessment.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvivan.library.widget.slidingtab.ExtendSlidingTabLayout;

public class SlidingTabLayout extends ExtendSlidingTabLayout {

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
