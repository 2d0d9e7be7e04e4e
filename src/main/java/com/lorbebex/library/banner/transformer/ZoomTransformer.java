/*
 * Squeezes pages horizontally toward their shared edge. The left page pivots on its right edge and
 * the right page on its left edge, and at position ±0.5 each is half its width.
 */
package com.lorbebex.library.banner.transformer;

import android.view.View;

/**
 * 缩放
 */
public class ZoomTransformer extends BasePageTransformer {
    @Override
    public void transformOffscreen(View page, float position) {

    }

    @Override
    public void transformLeft(View page, float position) {
        page.setPivotX(page.getWidth());
        page.setScaleX(1 + position);
    }

    @Override
    public void transformRight(View page, float position) {
        page.setPivotX(0);
        page.setScaleX(1 - position);
    }
}
