/*
 * Lets the outgoing left page scroll away normally but pins the incoming right page in place, so
 * the current page slides off to uncover it.
 */
package com.lorbebex.library.banner.transformer;

import android.view.View;

/**
 * 单纯的位移
 */
public class TranslationTransformer extends BasePageTransformer {
    @Override
    public void transformOffscreen(View page, float position) {

    }

    @Override
    public void transformLeft(View page, float position) {

    }

    @Override
    public void transformRight(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
    }

}
