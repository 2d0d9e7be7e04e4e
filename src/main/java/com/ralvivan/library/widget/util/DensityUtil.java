/*
 * Converts dp to pixels using the display density: 2 dp at density 3 is 6.
 */
package com.ralvivan.library.widget.util;

import android.content.Context;

public class DensityUtil {

    public static float dp2px(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
