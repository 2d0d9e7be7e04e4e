/*
 * Scales dp by display density and rounds; 10.3 dp at density 1.5 gives 15.
 */
package com.fenvolin.lib.design.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
