package com.melmerio.assessment.business.module.group;

import com.melmerio.assessment.lib.gallery.BitmapUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host has no EGL (a native library) to ask for the largest texture: the floor the app itself keeps. */
@Implements(BitmapUtils.class)
public class ShadowBitmapUtils {

    @Implementation
    public static int maxTextureSize() {
        return 2048;
    }
}
