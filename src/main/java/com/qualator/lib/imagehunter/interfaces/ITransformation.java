package com.qualator.lib.imagehunter.interfaces;

import android.graphics.Bitmap;

import com.qualator.framework.annotation.Export;

/**
 * Custom bitmap transformation, given the decoded bitmap and the size it is loaded at.
 */
@Export
public interface ITransformation {
    Bitmap transform(Bitmap source, int outWidth, int outHeight);
}
