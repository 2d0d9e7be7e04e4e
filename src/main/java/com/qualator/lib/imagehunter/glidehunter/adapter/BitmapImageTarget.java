/*
 * Adapts a Glide target that receives bitmaps to a BaseViewTarget. Each lifecycle callback first
 * lets ImageTarget update the ImageView, then forwards the event to the wrapped target, keyed by
 * the current request. A cleared load is reported as a cancel. A ready bitmap goes only to the
 * wrapped target and is never set into the view here.
 */
package com.qualator.lib.imagehunter.glidehunter.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.qualator.lib.imagehunter.impl.BaseViewTarget;

public class BitmapImageTarget extends ImageTarget {

    public BitmapImageTarget(BaseViewTarget target, int requestedWidth, int requestedHeight) {
        super(target, requestedWidth, requestedHeight);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        if (target != null) {
            target.onLoadStarted(getRequest(), placeholder);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (target != null) {
            target.onLoadFailed(getRequest(), errorDrawable);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (target != null) {
            target.onLoadCanceled(getRequest(), placeholder);
        }
    }

    /**
     * The transition is not used. The target gets only the request (the key) and the bitmap.
     */
    public void setBitmapResource(Object key, Bitmap resource, Transition<? super Bitmap> transition) {
        if (target != null) {
            target.onLoadCompleted(key, resource);
        }
    }


    /**
     * The cast requires the request to decode bitmaps; any other resource type throws
     * ClassCastException here.
     */
    @Override
    public void onResourceReady(Object resource, Transition transition) {
        setBitmapResource(getRequest(), (Bitmap) resource, transition);
    }

}
