/*
 * Produces the rounded image by drawing the source through a bitmap shader into a rounded
 * rectangle, inset by margin on each side, on a transparent bitmap of the source's size. equals
 * and hashCode depend only on radius and margin, so two instances with equal settings count as the
 * same transformation.
 */
package com.melmerio.assessment.lib.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.qualator.lib.imagehunter.interfaces.ITransformation;

/**
 * Rounds the corners of the image by radius, leaving margin transparent around it.
 */
public class ImageResizeTransform implements ITransformation {

    public enum Mode {
        ALL
    }

    private final int radius;
    private final int margin;

    public ImageResizeTransform(Context context, int radius, int margin, Mode mode) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Output matches the source size; ARGB_8888 keeps an alpha channel so everything outside
        // the rounded rect stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // CLAMP shading maps source pixels one to one, so the rect shows the image cropped by the
        // margin; for example a 100x80 source with margin 4 draws from (4,4) to (96,76).
        new Canvas(bitmap).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Equal settings give the same image, so Glide's caches may reuse it.
        return o != null && o.getClass() == getClass()
                && ((ImageResizeTransform) o).radius == radius && ((ImageResizeTransform) o).margin == margin;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares; radius 8 and margin 2 give 31*8+2 = 250.
        return 31 * radius + margin;
    }
}
