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
    public void onLoadStarted(Drawable errorPlaceholder) {
        super.onLoadStarted(errorPlaceholder);
        if (target != null) {
            target.onLoadStarted(getRequest(), errorPlaceholder);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorPlaceholder1) {
        super.onLoadFailed(errorPlaceholder1);
        if (target != null) {
            target.onLoadFailed(getRequest(), errorPlaceholder1);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder1) {
        super.onLoadCleared(placeholder1);
        if (target != null) {
            target.onLoadCanceled(getRequest(), placeholder1);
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
    public void onResourceReady(Object resource, Transition transition) {
        // The resource must be a Bitmap. Anything else throws ClassCastException here.
        setBitmapResource(getRequest(), (Bitmap) resource, transition);
    }

}
