/*
 * Delegates to Glide's InternalCacheDiskCacheFactory, created once with the given context. Each
 * build call is passed straight through to it.
 */
package com.qualator.lib.imagehunter.glidehunter;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

/**
 * Disk cache in the app's internal cache directory.
 */
public class DiskCacheFactory implements DiskCache.Factory {

    private final DiskCache.Factory factory;

    public DiskCacheFactory(Context context) {
        factory = new InternalCacheDiskCacheFactory(context);
    }

    @Override
    public DiskCache build() {
        return factory.build();
    }
}
