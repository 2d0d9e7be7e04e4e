/*
 * Fades pages by their distance from the centre. The current page is opaque, a neighbour one page
 * away drops to minAlpha, and pages farther off are fully transparent.
 */
package com.lorbebex.library.banner.transformer;

import android.view.View;

/**
 * 渐变
 */
public class FadeTransformer extends BasePageTransformer {
    private float minAlpha = 0.4f;

    @Override
    public void transformOffscreen(View page, float position) {
        page.setAlpha(0);
    }

    @Override
    public void transformLeft(View page, float position) {
        // At position -0.5 this gives 0.4 + 0.6 * 0.5 = 0.7.
        page.setAlpha(minAlpha + (1 - minAlpha) * (1 + position));
    }

    @Override
    public void transformRight(View page, float position) {
        page.setAlpha(minAlpha + (1 - minAlpha) * (1 - position));
    }
}
