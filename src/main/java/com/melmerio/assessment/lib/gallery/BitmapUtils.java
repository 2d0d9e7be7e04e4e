/*
 * Decodes, rotates, scales, crops and re-encodes bitmaps for the gallery. compressImage reads the
 * EXIF rotation through readExifRotation, decodes the file in two passes (bounds, then pixels),
 * rotates and shrinks it with one Matrix, and writes a JPEG to a temp file. If that file cannot be
 * read back it retries an internal temp file, and if the output is larger than the source it
 * returns the source path. calculateInSampleSize supplies a decode subsampling factor to
 * ThumbnailLoader.
 */
package com.melmerio.assessment.lib.gallery;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.image.ImageFileUtils;
import com.melmerio.assessment.util.ToastUtil;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class BitmapUtils {
    private static Logger2 log = LoggerFactory.getLoggerForName("WDImageUtils");

    /**
     * src must be a BitmapDrawable, or the cast throws ClassCastException.
     */
    public static Drawable cropDrawable(Drawable src, Double ratio) {
        return new BitmapDrawable(ServiceLocator.getApplication().getResources(), cropBitmap(((BitmapDrawable) src).getBitmap(), ratio));
    }

    /**
     * Center-crops to height/width = ratio. For 400x300 and ratio 1.0, old_aspect = 1.333 > 1.0, so a
     * 300-wide strip is cut starting at x = (400 - 300) / 2 = 50.
     */
    public static Bitmap cropBitmap(Bitmap oldBitmap, Double ratio) {
        Bitmap newBitmap = null;
        double old_width = (double) oldBitmap.getWidth();
        double old_height = (double) oldBitmap.getHeight();
        double old_aspect = old_width / old_height;
        // radio is the target width/height, the inverse of ratio, so it compares directly with
        // old_aspect: a wider source is trimmed left and right, a taller one top and bottom.
        double radio = 1.0d / ratio.doubleValue();
        if (old_aspect > radio) {
            // DecimalFormat("0") rounds half-even and the string is parsed back to int; for height
            // 301 and ratio 2.0, 150.5 becomes 150.
            int new_width = Integer.parseInt(new DecimalFormat("0").format(old_height / ratio.doubleValue()));
            newBitmap = Bitmap.createBitmap(oldBitmap, Integer.parseInt(new DecimalFormat("0").format((old_width - new_width) / 2.0d)), 0, new_width, Integer.parseInt(new DecimalFormat("0").format(old_height)));
        } else if (old_aspect < radio) {
            // For 300x400 and ratio 1.0, old_aspect = 0.75 < 1.0, so new_height = 300 and the
            // strip starts at y = (400 - 300) / 2 = 50.
            int new_height = Integer.parseInt(new DecimalFormat("0").format(ratio.doubleValue() * old_width));
            newBitmap = Bitmap.createBitmap(oldBitmap, 0, Integer.parseInt(new DecimalFormat("0").format((old_height - new_height) / 2.0d)), Integer.parseInt(new DecimalFormat("0").format(old_width)), new_height);
        } else {
            newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, Integer.parseInt(new DecimalFormat("0").format(old_width)), Integer.parseInt(new DecimalFormat("0").format(old_height)));
        }
        return newBitmap;
    }

    /**
     * Returns clockwise degrees; mirrored orientations, a missing tag or an IOException all give
     * 0.
     */
    public static int readExifRotation(String path) {
        int rotation = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            log.debug("e=" + e + ":message=" + e.getMessage());
        }
        return rotation;
    }

    /**
     * options must already hold bounds. The longer side is divided by limitSize and rounded:
     * 4000x3000 with limit 270 gives 4000 / 270 = 14.8, so 15. The last check keeps a negative
     * limitSize from producing a factor below 1.
     */
    public static int calculateInSampleSize(Options options, int limitSize) {
        int bitSize = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
        int inSampleSize = bitSize > limitSize ? Math.round(((float) bitSize) / limitSize) : 1;
        return inSampleSize >= 1 ? inSampleSize : 1;
    }

    public static String compressImage(String imgpath, int maxWidth, int maxHeight) {
        return compressImage(imgpath, maxWidth, maxHeight, ServiceLocator.getImageConfig().getCompressQuality());
    }

    /**
     * Returns a new JPEG path, the source path when the output grew, or null for an empty path, an
     * exception, or a file whose bounds decode fails.
     */
    public static String compressImage(String imgpath, int maxWidth, int maxHeight, int quality) {
        log.debug("width=" + maxWidth + ":height=" + maxHeight);
        if (TextUtils.isEmpty(imgpath)) {
            return null;
        }
        Bitmap final_bitmap = null;
        Bitmap src_bitmap = null;
        OutputStream ostream = null;
        String result = null;
        // Quality is clamped to 50..100, so 30 becomes 50.
        if (quality < 50) {
            quality = 50;
        } else if (quality > 100) {
            quality = 100;
        }
        try {
            File src_file = new File(imgpath);
            log.error("src_file_len = " + src_file.length());
            int degrees = readExifRotation(imgpath);
            Options pic = new Options();
            pic.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgpath, pic);
            if (pic.outWidth > 0 && pic.outHeight > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate((float) degrees);
                int bitSize = pic.outWidth;
                // A 90 or 270 rotation makes the source height the output width: a 3000x4000 photo
                // rotated 90 with maxWidth 1080 gives bitSize 4000 and scale 0.27.
                if (degrees == 90 || degrees == 270) {
                    bitSize = pic.outHeight;
                }
                float scale = 1.0f;
                if (bitSize > maxWidth) {
                    scale = ((float) maxWidth) / ((float) bitSize);
                }
                // Scale follows the rotation in the same Matrix, so createBitmap applies both in
                // one pass; scale stays 1 when the image already fits, so nothing is enlarged.
                matrix.postScale(scale, scale);
                log.error("pic.with = " + pic.outWidth + "---pic.height = " + pic.outHeight + "---pic.pixel = " + (pic.outWidth * pic.outHeight));
                pic.inJustDecodeBounds = false;
                src_bitmap = BitmapFactory.decodeFile(imgpath, pic);
                final_bitmap = Bitmap.createBitmap(src_bitmap, 0, 0, pic.outWidth, pic.outHeight, matrix, true);
                File temp_bitmap_file = ImageFileUtils.createTempJpgFile();
                result = temp_bitmap_file.getAbsolutePath();
                ostream = new FileOutputStream(temp_bitmap_file);
                log.error("quality = " + quality);
                final_bitmap.compress(CompressFormat.JPEG, quality, ostream);
                log.error("pic_wrapper.size = " + temp_bitmap_file.length());
                Options pic_temp = new Options();
                pic_temp.inJustDecodeBounds = true;
                // Reading the written file's bounds checks that it decodes; a zero size means the
                // write is treated as failed.
                BitmapFactory.decodeFile(result, pic_temp);
                if (pic_temp.outWidth <= 0 || pic_temp.outHeight <= 0) {
                    // If the internal temp file also fails the check, result becomes null.
                    ostream.close();
                    temp_bitmap_file = ImageFileUtils.createInternalTempJpg();
                    result = temp_bitmap_file.getAbsolutePath();
                    ostream = new FileOutputStream(temp_bitmap_file);
                    final_bitmap.compress(CompressFormat.JPEG, quality, ostream);
                    Options pic_internal = new Options();
                    pic_internal.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(result, pic_internal);
                    if (pic_internal.outWidth <= 0 || pic_internal.outHeight <= 0) {
                        result = null;
                    }
                }
                // Compares the source with the last temp file written; a larger output returns the
                // source path, even after result was set to null above.
                if (src_file.length() < temp_bitmap_file.length()) {
                    log.error("压缩后图片变大了，使用原图");
                    result = imgpath;
                }
            }
        } catch (Exception e) {
            result = null;
            log.debug("e=" + e + ":message=" + e.getMessage());
        } catch (OutOfMemoryError e) {
            log.debug("error=" + e + ":message=" + e.getMessage());
            ToastUtil.show("手机正在整理内存，请稍后重试");
        } catch (Error e) {
            log.debug("error=" + e + ":message=" + e.getMessage());
        } finally {
            // Runs on every path; both bitmaps are recycled since only a file path leaves this
            // method.
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException e) {
                    log.debug("e=" + e + ":message=" + e.getMessage());
                }
            }
            if (final_bitmap != null && !final_bitmap.isRecycled()) {
                final_bitmap.recycle();
            }
            if (src_bitmap != null && !src_bitmap.isRecycled()) {
                src_bitmap.recycle();
            }
        }
        return result;
    }

    public static int maxTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        int[] num_config = new int[1];
        // Called with a null array first only to get the config count that sizes the array for the
        // second call.
        egl.eglGetConfigs(display, null, 0, num_config);
        EGLConfig[] configs = new EGLConfig[num_config[0]];
        egl.eglGetConfigs(display, configs, num_config[0], num_config);
        int[] value = new int[1];
        int max = 0;
        for (int i = 0; i < num_config[0]; i++) {
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
            if (max < value[0]) {
                max = value[0];
            }
        }
        egl.eglTerminate(display);
        // Never below 2048, which also covers a display reporting no configs.
        return Math.max(max, 2048);
    }
}
