/*
 * Same-named subclass that fixes the mode to ALL, so callers pass only context, radius and margin.
 */
package com.melmerio.assessment.lib.image;

import android.content.Context;

public class ImageResizeTransform extends com.melmerio.assessment.lib.transform.ImageResizeTransform {

    public ImageResizeTransform(Context context, int radius, int margin) {
        super(context, radius, margin, Mode.ALL);
    }
}
