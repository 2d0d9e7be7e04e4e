package com.melmerio.assessment.business.module.answer;

import com.melmerio.assessment.lib.gallery.BitmapUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host has no EGL (its native part is missing): the texture size the app takes when EGL lists no configs. */
@Implements(BitmapUtils.class)
public class ShadowBitmapUtils {

    @Implementation
    public static int maxTextureSize() {
        return 2048;
    }
}
