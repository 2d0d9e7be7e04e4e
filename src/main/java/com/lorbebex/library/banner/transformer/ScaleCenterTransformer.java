/*
 * Shrinks and fades neighbouring pages down to minScale and minAlpha as they move off centre. It
 * also shifts them sideways by an amount built from the page's width and height.
 */
package com.lorbebex.library.banner.transformer;

import android.view.View;

/**
 * 缩放+渐变+移动切换
 */
public class ScaleCenterTransformer extends BasePageTransformer {
    private float minScale = 0.85f;
    private float minAlpha = 0.65f;

    @Override
    public void transformOffscreen(View page, float position) {
        page.setAlpha(0);
    }

    @Override
    public void transformLeft(View page, float position) {
        // The scale follows the distance until it reaches its floor: position -0.1 gives 0.9, but
        // -0.5 gives max(0.85, 0.5) = 0.85.
        float scaleFactor = Math.max(minScale, 1 + position);
        float horizontalOffset = page.getHeight() * (1 - scaleFactor) / 2;
        float verticalOffset = page.getWidth() * (1 - scaleFactor) / 2;
        // The translation works out to (1 - scale) / 2 * (width - height / 2).
        page.setTranslationX(verticalOffset - horizontalOffset / 2);
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);

        // Alpha rises linearly from minAlpha at minScale to 1 at full size. A scale of 0.9 gives
        // 0.65 + (0.05 / 0.15) * 0.35 ≈ 0.77.
        page.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
    }

    @Override
    public void transformRight(View page, float position) {
        float scaleFactor = Math.max(minScale, 1 - position);
        float horizontalOffset = page.getHeight() * (1 - scaleFactor) / 2;
        float verticalOffset = page.getWidth() * (1 - scaleFactor) / 2;
        page.setTranslationX(-verticalOffset + (horizontalOffset / 2));
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);

        page.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
    }
}
