/*
 * Wraps the library's ITransformation as a Glide BitmapTransformation. The bitmap work is
 * delegated, and the class supplies the equality, hash and disk cache key that Glide uses to tell
 * transformed results apart. With no wrapped transformation, the bitmap passes through unchanged.
 */
package com.qualator.lib.imagehunter.glidehunter.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.qualator.lib.imagehunter.interfaces.ITransformation;

import java.security.MessageDigest;

public class HunterTransformation extends BitmapTransformation {

    /**
     * Encoded once with Glide's key charset and written first into every disk cache key from this
     * class.
     */
    private static final byte[] keyBytes = "com.qualator.lib.imagehunter.glide.wrapper.TransformationWrapper"
            .getBytes(CHARSET);
    private ITransformation transformation;

    public HunterTransformation(ITransformation transformation) {
        this.transformation = transformation;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The pool is not passed on; the wrapped transformation gets only the bitmap and the
        // target size.
        if (transformation != null) {
            return transformation.transform(toTransform, outWidth, outHeight);
        }
        return toTransform;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when they wrap equal ITransformations (or both wrap none). The
        // hashCode and the disk cache key include the wrapped transformation to match.
        if (!(o instanceof HunterTransformation)) {
            return false;
        }
        ITransformation other = ((HunterTransformation) o).transformation;
        return transformation == null ? other == null : transformation.equals(other);
    }

    @Override
    public int hashCode() {
        // Two wrappers of equal transformations with hash h both give 31 times the constant's hash
        // plus h; a null transformation adds 0.
        return 31 * "com.qualator.lib.imagehunter.glide.wrapper.TransformationWrapper".hashCode()
                + (transformation == null ? 0 : transformation.hashCode());
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(keyBytes);
        if (transformation != null) {
            // The class name and hashCode keep results of different transformations apart on disk,
            // so the key is stable only if the wrapped hashCode is stable.
            messageDigest.update((transformation.getClass().getName() + ":" + transformation.hashCode())
                    .getBytes(CHARSET));
        }
    }
}
