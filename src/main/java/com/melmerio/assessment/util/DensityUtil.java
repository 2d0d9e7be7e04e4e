/*
 * Converts dp to pixels by multiplying by the display density and adding 0.5 before the int cast,
 * which rounds positive results to the nearest pixel. The two dp2px forms do the work; every other
 * method forwards to one of them, and the context forms use that context's resources.
 */
package com.melmerio.assessment.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px conversion, rounded to the nearest pixel. Without a context the system display density
 * is used.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // For example 10.3 dp at density 1.5 gives 15.45 + 0.5 = 15.95, which the cast truncates
        // to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        // Uses the system resources, so the density is the display's default one rather than any
        // context's.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp, Context context) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPxDefault(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }
}
