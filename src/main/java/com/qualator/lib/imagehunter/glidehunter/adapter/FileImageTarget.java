/*
 * Forwards Glide lifecycle events for a load whose result is a File to a BaseViewTarget, after
 * ImageTarget has put the placeholder or error drawable on the view. The request is used as the
 * key, and a clear is reported as a cancel. The file itself never reaches the ImageView.
 */
package com.qualator.lib.imagehunter.glidehunter.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.qualator.lib.imagehunter.impl.BaseViewTarget;

import java.io.File;

public class FileImageTarget extends ImageTarget {

    public FileImageTarget(BaseViewTarget target, int requestedWidth, int requestedHeight) {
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

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast requires the request to produce a File; any other resource type throws
        // ClassCastException.
        setFileResource(getRequest(), (File) resource, transition);

    }

    /**
     * The transition is not used. The target receives only the request (the key) and the file.
     */
    public void setFileResource(Object key, File resource, Transition<? super File> transition) {
        if (target != null) {
            target.onLoadCompleted(key, resource);
        }
    }
}
