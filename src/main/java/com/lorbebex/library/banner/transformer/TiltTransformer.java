/*
 * Tilts pages like a fanned hand of cards. Each page pivots about the middle of its bottom edge
 * and rotates by maxRotation times its position, so neighbours lean up to 15 degrees. Pages
 * farther off are reset to no rotation.
 */
package com.lorbebex.library.banner.transformer;

import android.view.View;

/**
 * 倾斜
 */
public class TiltTransformer extends BasePageTransformer {
    private float maxRotation = 15f;

    @Override
    public void transformOffscreen(View page, float position) {
        page.setPivotX(page.getMeasuredWidth() * 0.5f);
        page.setPivotY(page.getMeasuredHeight());
        page.setRotation(0);
    }

    @Override
    public void transformLeft(View page, float position) {
        float rotation = maxRotation * position;
        page.setPivotX(page.getMeasuredWidth() * 0.5f);
        page.setPivotY(page.getMeasuredHeight());
        page.setRotation(rotation);
    }

    @Override
    public void transformRight(View page, float position) {
        // One formula serves both sides: a positive position gives a clockwise lean.
        transformLeft(page, position);
    }
}
