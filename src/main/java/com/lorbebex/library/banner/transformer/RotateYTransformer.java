/*
 * Flips pages around the vertical axis. Each neighbour is pinned in place by an opposite
 * translation and rotated by up to 180 degrees. It is hidden once it turns past 90 degrees.
 */
package com.lorbebex.library.banner.transformer;

import android.view.View;

/**
 * 旋转:以Y轴为中心旋转
 */
public class RotateYTransformer extends BasePageTransformer {
    @Override
    public void transformOffscreen(View page, float position) {

    }

    @Override
    public void transformLeft(View page, float position) {
        // The translation cancels the ViewPager's own scroll. At position -0.5 the rotation is -90
        // degrees, so the page is edge-on.
        page.setTranslationX(-page.getWidth() * position);
        page.setRotationY(180 * position);
        if (position > -0.5) {
            page.setVisibility(View.VISIBLE);
        } else {
            page.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void transformRight(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setRotationY(180 * position);
        if (position < 0.5) {
            page.setVisibility(View.VISIBLE);
        } else {
            page.setVisibility(View.INVISIBLE);
        }
    }
}
