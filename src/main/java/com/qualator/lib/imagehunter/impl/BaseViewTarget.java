package com.qualator.lib.imagehunter.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.qualator.framework.annotation.Export;

/**
 * Receives the load events of one request. The optional view is measured for the load size and
 * shows the placeholder and error drawables; the callbacks do nothing by default.
 */
@Export
public abstract class BaseViewTarget<T extends ImageView, Z> {

    private final T view;

    public BaseViewTarget() {
        this(null);
    }

    public BaseViewTarget(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }

    public void onLoadStarted(Object key, Drawable placeholder) {
    }

    public void onLoadCompleted(Object key, Z resource) {
    }

    public void onLoadFailed(Object key, Drawable errorDrawable) {
    }

    public void onLoadCanceled(Object key, Drawable placeholder) {
    }
}
