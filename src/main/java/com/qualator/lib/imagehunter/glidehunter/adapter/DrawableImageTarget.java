/*
 * Forwards Glide lifecycle events for drawable results to a BaseViewTarget, as the bitmap adapter
 * does, and also tracks animated results. A drawable that implements Animatable is kept so that
 * Glide's lifecycle onStart and onStop can start and stop it. It is stopped and dropped when the
 * load is cleared.
 */
package com.qualator.lib.imagehunter.glidehunter.adapter;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.qualator.lib.imagehunter.impl.BaseViewTarget;

public class DrawableImageTarget extends ImageTarget {
    /**
     * Set only when the last delivered drawable was Animatable; null otherwise, or after a clear.
     */
    private Animatable animatable;

    public DrawableImageTarget(BaseViewTarget target, int requestedWidth, int requestedHeight) {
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
        // The animation is stopped before the reference is dropped, so the cleared drawable is not
        // left running with nothing able to stop it.
        if (animatable != null) {
            animatable.stop();
            animatable = null;
        }
        if (target != null) {
            target.onLoadCanceled(getRequest(), placeholder);
        }
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        setDrawableResource(getRequest(), (Drawable) resource, transition);
    }


    public void setDrawableResource(Object key, Drawable resource, Transition<? super Drawable> transition) {
        // Each new result replaces the previous reference, so a static drawable that follows an
        // animated one leaves nothing to start. This method does not start the animation; onStart
        // does.
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
        } else {
            animatable = null;
        }
        if (target != null) {
            target.onLoadCompleted(key, resource);
        }
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
