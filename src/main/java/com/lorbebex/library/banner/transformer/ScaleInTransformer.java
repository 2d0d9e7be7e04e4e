/*
 * Keeps the left page at full size, while the right page is held in place, faded, and scaled up
 * from minScale. The next page therefore appears to grow where it stands.
 */
package com.lorbebex.library.banner.transformer;

import android.view.View;

/**
 * 缩放进入
 */
public class ScaleInTransformer extends BasePageTransformer {
    private float minScale = 0.8f;

    @Override
    public void transformOffscreen(View page, float position) {
        page.setAlpha(0);
    }

    @Override
    public void transformLeft(View page, float position) {
        // Resets everything the right-side branch changed, for when a page crosses from right of
        // centre to left.
        page.setAlpha(1);
        page.setTranslationX(0);
        page.setScaleX(1);
        page.setScaleY(1);
    }

    @Override
    public void transformRight(View page, float position) {
        page.setAlpha(1 - position);
        page.setTranslationX(-page.getWidth() * position);
        // Position 0.5 gives a scale of 0.8 + 0.2 * 0.5 = 0.9 and an alpha of 0.5.
        float scaleFactor = minScale + (1 - minScale) * (1 - position);
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
    }
}
