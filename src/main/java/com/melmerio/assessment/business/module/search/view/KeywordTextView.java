/*
 * A TextView subclass that adds no behavior of its own; each of its three constructors hands its
 * arguments straight to the matching TextView constructor.
 */
package com.melmerio.assessment.business.module.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class KeywordTextView extends TextView {

    public KeywordTextView(Context context) {
        super(context);
    }

    public KeywordTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeywordTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
