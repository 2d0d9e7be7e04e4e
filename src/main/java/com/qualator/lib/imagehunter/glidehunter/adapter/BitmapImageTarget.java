package com.qualator.lib.imagehunter.glidehunter.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.qualator.lib.imagehunter.impl.BaseViewTarget;

/**
 * Passes Glide's bitmap load events to the wrapped target after the base class has updated the
 * view. A cleared load reaches the target as onLoadCanceled.
 */
public class BitmapImageTarget extends ImageTarget {

    public BitmapImageTarget(BaseViewTarget target, int requestedWidth, int requestedHeight) {
        super(target, requestedWidth, requestedHeight);
    }

    @Override
    public void onLoadStarted(Object placeholder, Drawable errorPlaceholder) {
        super.onLoadStarted(placeholder, errorPlaceholder);
        if (target != null) {
            target.onLoadStarted(placeholder, errorPlaceholder);
        }
    }

    @Override
    public void onLoadFailed(Object errorPlaceholder, Drawable errorPlaceholder1) {
        super.onLoadFailed(errorPlaceholder, errorPlaceholder1);
        if (target != null) {
            target.onLoadFailed(errorPlaceholder, errorPlaceholder1);
        }
    }

    @Override
    public void onLoadCleared(Object placeholder, Drawable placeholder1) {
        super.onLoadCleared(placeholder, placeholder1);
        if (target != null) {
            target.onLoadCanceled(placeholder, placeholder1);
        }
    }

    /**
     * The transition is not used. The target gets only the model and the bitmap.
     */
    public void setBitmapResource(Object bitmap, Bitmap resource, Transition<? super Bitmap> transition) {
        if (target != null) {
            target.onLoadCompleted(bitmap, resource);
        }
    }


    @Override
    public void onResourceReady(Object model, Object resource, Transition transition) {
        // The resource must be a Bitmap. Anything else throws ClassCastException here.
        setBitmapResource(model, (Bitmap) resource, transition);
    }

}
