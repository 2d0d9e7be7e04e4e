/*
 * Holds StatusBarView, a plain View with the two-argument constructor that XML layout inflation
 * calls.
 */
package com.melmerio.assessment.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarUtil {

    public static class StatusBarView extends View {

        public StatusBarView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
