/*
 * Delegates dpToPx to the utils package's dp2px, inheriting its nearest-pixel rounding.
 */
package com.fenvolin.lib.design.util;

import android.content.Context;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return com.fenvolin.lib.design.utils.DisplayUtils.dp2px(context, dp);
    }
}
