/*
 * Bridges Glide's RequestListener to IListener. It passes the model, the resource or exception,
 * and the first-resource flag, and drops the Glide target and data source. The boolean goes
 * straight back to Glide, so true from the listener keeps Glide from also handing the event to the
 * target.
 */
package com.qualator.lib.imagehunter.glidehunter.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qualator.lib.imagehunter.interfaces.IListener;

/**
 * Passes Glide's request events to an IListener.
 */
public class ListenerAdapter<R> implements RequestListener<R> {

    private final IListener listener;

    public ListenerAdapter(IListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        // A null GlideException is passed on as null.
        return listener.onLoadFailed(e, model, isFirstResource);
    }

    @Override
    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return listener.onLoadCompleted(resource, model, isFirstResource);
    }
}
