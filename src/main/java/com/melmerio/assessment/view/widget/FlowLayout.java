/*
 * Same-named subclass of the flowtag FlowLayout, so that both names resolve to one wrapping
 * layout.
 */
package com.melmerio.assessment.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wrapping row layout; see com.melmerio.assessment.view.flowtag.FlowLayout.
 */
public class FlowLayout extends com.melmerio.assessment.view.flowtag.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
