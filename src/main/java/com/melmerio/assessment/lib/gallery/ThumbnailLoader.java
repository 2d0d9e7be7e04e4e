/*
 * Loads square thumbnails off the calling thread and keeps them in a soft-reference cache.
 * loadThumbnail returns a cached drawable at once or null; a ten-thread pool then decodes the file
 * at reduced size, falls back to a MediaStore thumbnail, rotates, crops to a square via
 * BitmapUtils, caches it and posts it to a Handler. The Handler calls callback.onLoaded on the
 * thread that called loadThumbnail, so that thread needs a Looper. An optional LoadFilter is
 * checked at each stage to drop unwanted keys.
 */
package com.melmerio.assessment.lib.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Thumbnails;

import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.ScreenUtils;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ThumbnailLoader {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ThumbnailLoader instance = null;
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * Soft references may be cleared under memory pressure; a cleared entry counts as a miss and
     * is reloaded.
     */
    private Map<String, SoftReference<Drawable>> drawableCache = new ConcurrentHashMap<>();
    public interface ResultCallback2 {
        void onLoaded(Object obj, Drawable drawable);
    }

    public interface LoadFilter {
        boolean shouldCancel(Object obj);
    }

    private ThumbnailLoader() {
    }

    public static ThumbnailLoader getInstance() {
        if (instance == null) {
            synchronized (ThumbnailLoader.class) {
                if (instance == null) {
                    instance = new ThumbnailLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null key and on every cache miss; the image then arrives only through
     * callback.
     */
    public Drawable loadThumbnail(final int orientation, final ContentResolver contentResolver, final String key, final String filePath, final ResultCallback2 callback, final LoadFilter filter) {
        Handler handler;
        if (key == null) {
            return null;
        }
        // Text before the first underscore, e.g. "123_90" gives "123", parsed as the MediaStore
        // image id for the fallback.
        final String keyId = key.contains("_") ? key.substring(0, key.indexOf('_')) : key;
        try {
            SoftReference<Drawable> reference = this.drawableCache.get(key);
            if (reference != null) {
                Drawable drawable = reference.get();
                if (drawable != null) {
                    return drawable;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
        // what 0 carries the drawable and any other what reports null; a cancelled key gets no
        // callback.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (filter == null || !filter.shouldCancel(key)) {
                    Drawable drawable;
                    if (msg.what == 0) {
                        drawable = (Drawable) msg.obj;
                        callback.onLoaded(key, drawable);
                        super.handleMessage(msg);
                        return;
                    }
                    callback.onLoaded(key, null);
                    super.handleMessage(msg);
                }
            }
        };
        this.executor.submit(new Runnable() {
            public void run() {
                try {
                    if (filter == null || !filter.shouldCancel(key)) {
                        Options src = new Options();
                        Bitmap bitmap = null;
                        try {
                            src.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filePath, src);
                            // On a 1080-wide screen the limit is 270, so a 4000-pixel side gives
                            // inSampleSize 15.
                            src.inSampleSize = BitmapUtils.calculateInSampleSize(src, ScreenUtils.getScreenWidth() / 4);
                            src.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeFile(filePath, src);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bitmap == null || src.outWidth <= 0 || src.outHeight <= 0) {
                            // Kind 1 is the MediaStore mini thumbnail. A non-numeric keyId throws
                            // NumberFormatException, caught below, so no callback follows.
                            bitmap = Thumbnails.getThumbnail(contentResolver, Long.parseLong(keyId), 1, src);
                        }
                        if (filter == null || !filter.shouldCancel(key)) {
                            if (bitmap != null) {
                                if (orientation != 0) {
                                    Matrix m = new Matrix();
                                    m.postRotate((float) orientation);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                                }
                                Drawable result = BitmapUtils.cropDrawable(new BitmapDrawable(ServiceLocator.getApplication().getResources(), bitmap), Double.valueOf(1.0d));
                                // Cached before the last cancel check, so a later call for the
                                // same key gets it from the cache.
                                drawableCache.put(key, new SoftReference<>(result));
                                if (filter == null || !filter.shouldCancel(key)) {
                                    Message msg = handler.obtainMessage(0, result);
                                    handler.sendMessage(msg);
                                    return;
                                }
                                return;
                            }
                            Message msg1 = handler.obtainMessage(1, key);
                            handler.sendMessage(msg1);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        return null;
    }
}
