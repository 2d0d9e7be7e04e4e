package com.qualator.lib.imagehunter.glidehunter.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.qualator.lib.imagehunter.interfaces.ITransformation;

import java.security.MessageDigest;

/**
 * Runs an ITransformation as a Glide bitmap transformation. With no ITransformation, the input
 * bitmap is returned unchanged.
 */
public class HunterTransformation extends BitmapTransformation {

    private static final byte[] keyBytes = "com.qualator.lib.imagehunter.glide.wrapper.TransformationWrapper"
            .getBytes(CHARSET);
    private ITransformation transformation;

    public HunterTransformation(ITransformation transformation) {
        this.transformation = transformation;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (transformation != null) {
            return transformation.transform(toTransform, outWidth, outHeight);
        }
        return toTransform;
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, whatever ITransformation they wrap. The hashCode and the
        // disk cache key are constant to match, so caches treat every instance as the same
        // transformation.
        return o instanceof HunterTransformation;
    }

    @Override
    public int hashCode() {
        return "com.qualator.lib.imagehunter.glide.wrapper.TransformationWrapper".hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(keyBytes);
    }
}
