/*
 * Cross-fades pages in place. The translation cancels the ViewPager's sideways scroll, and alpha
 * falls linearly with distance, so at position ±0.5 both pages show at half opacity.
 */
package com.lorbebex.library.banner.transformer;

import android.view.View;

/**
 * 移动渐变
 */
public class TranslationFadeTransformer extends BasePageTransformer {
    @Override
    public void transformOffscreen(View page, float position) {

    }

    @Override
    public void transformLeft(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setAlpha(1 + position);
    }

    @Override
    public void transformRight(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setAlpha(1 - position);
    }
}
