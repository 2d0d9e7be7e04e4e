package com.qualator.lib.imagehunter.glidehunter.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.qualator.lib.imagehunter.impl.BaseViewTarget;

import java.io.File;

/**
 * Forwards load events for loads that yield a File. A cleared load reaches the target as
 * onLoadCanceled.
 */
public class FileImageTarget extends ImageTarget {

    public FileImageTarget(BaseViewTarget target, int requestedWidth, int requestedHeight) {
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

    @Override
    public void onResourceReady(Object model, Object resource, Transition transition) {
        // The resource must be a File. Anything else throws ClassCastException here.
        setFileResource(model, (File) resource, transition);

    }

    /**
     * The transition is not used. The target receives only the model and the file.
     */
    public void setFileResource(Object drawable, File resource, Transition<? super File> transition) {
        if (target != null) {
            target.onLoadCompleted(drawable, resource);
        }
    }
}
