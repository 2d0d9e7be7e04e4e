/*
 * Forwards dip2px to DisplayUtils.dp2px, which rounds to whole pixels.
 */
package com.fenvolin.lib.design.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dip) {
        return DisplayUtils.dp2px(context, dip);
    }
}
