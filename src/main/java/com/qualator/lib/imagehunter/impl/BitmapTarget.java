/*
 * Target for a Bitmap result, with or without an ImageView. The no-argument form leaves getView()
 * returning null.
 */
package com.qualator.lib.imagehunter.impl;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualator.framework.annotation.Export;

@Export
public class BitmapTarget extends BaseViewTarget<ImageView, Bitmap> {

    public BitmapTarget() {
    }

    public BitmapTarget(ImageView view) {
        super(view);
    }
}
