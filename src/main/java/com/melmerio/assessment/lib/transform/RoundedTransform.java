package com.melmerio.assessment.lib.transform;

import android.content.Context;

/**
 * Rounded corners on all four sides.
 */
public class RoundedTransform extends ImageResizeTransform {

    public RoundedTransform(Context context, int radius, int margin) {
        super(context, radius, margin, Mode.ALL);
    }
}
