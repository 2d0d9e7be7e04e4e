/*
 * Glide module hooks. applyOptions gives Glide a disk cache built by DiskCacheFactory from the
 * context. registerComponents adds no model loaders, leaving Glide's defaults in place.
 */
package com.qualator.lib.imagehunter.glidehunter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

public class CustomGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        builder.setDiskCache(new DiskCacheFactory(context));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // register ModelLoaders here.
    }
}
