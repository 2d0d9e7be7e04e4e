package com.lorbebex.library.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 基本的PageTransformer
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Below -1 or above 1 is offscreen. [-1, 0] goes to transformLeft, which includes the
        // current page at exactly 0, and (0, 1] goes to transformRight.
        if (position < -1) {
            transformOffscreen(page, position);
        } else if (position <= 0) {
            transformLeft(page, position);
        } else if (position <= 1) {
            transformRight(page, position);
        } else {
            transformOffscreen(page, position);
        }
    }

    /**
     * 页面完全在屏幕外
     *
     * @param page     页面
     * @param position 小于-1或大于1
     */
    public abstract void transformOffscreen(View page, float position);

    /**
     * 页面位于当前位置或其左侧
     *
     * @param page     页面
     * @param position -1到0
     */
    public abstract void transformLeft(View page, float position);

    /**
     * 页面位于当前位置右侧
     *
     * @param page     页面
     * @param position 0到1
     */
    public abstract void transformRight(View page, float position);
}
