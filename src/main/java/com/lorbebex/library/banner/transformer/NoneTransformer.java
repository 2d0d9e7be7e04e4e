/*
 * Page transformer whose three hooks do nothing, so pages slide with the ViewPager's plain scroll
 * and keep whatever properties they already have.
 */
package com.lorbebex.library.banner.transformer;

import android.view.View;

/**
 * 不做切换动画效果
 */
public class NoneTransformer extends BasePageTransformer {
    @Override
    public void transformOffscreen(View page, float position) {

    }

    @Override
    public void transformLeft(View page, float position) {

    }

    @Override
    public void transformRight(View page, float position) {

    }
}
