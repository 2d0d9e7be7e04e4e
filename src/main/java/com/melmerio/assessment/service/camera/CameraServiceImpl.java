/*
 * Launches the system camera into a freshly created temp JPEG and later compresses that photo on a
 * worker thread. capturePhoto stores the target file in the instance field photoFile and
 * compressPhoto reads that same field, so they must be called in that order on the same instance,
 * with compressPhoto after the camera activity has returned. Every outcome of compressPhoto
 * reaches the PhotoCallback through AppUtil.post.
 */
package com.melmerio.assessment.service.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melmerio.assessment.lib.gallery.BitmapUtils;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.image.ImageFileUtils;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ToastUtil;

import java.io.File;

public class CameraServiceImpl implements CameraService {


    /**
     * Shared between capturePhoto and compressPhoto; reset to null at the start of each capture,
     * so a failed capture leaves it null or at a file the camera never wrote.
     */
    File photoFile;

    private CameraServiceImpl() {
    }

    /**
     * Same lazy single-instance pattern as the other services; the instance is published through
     * ServiceHolder.setStorageService on every call.
     */
    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                instance = new CameraServiceImpl();
            }
        }
        ServiceLocator.ServiceHolder.setStorageService(instance);
    }

    private static CameraServiceImpl     instance;
    private final static Object          lock = new Object();


    @Override
    public void capturePhoto(Activity ctx, int requestCode) {
        photoFile = null;
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE; then a
        // toast is shown and no file is created.
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = ImageFileUtils.createTempJpgFile();
            // Continue only if the File was successfully created
            if (photoFile != null && photoFile.exists() && !TextUtils.isEmpty(photoFile.getPath())) {
                // EXTRA_OUTPUT makes the camera app write the full-size image into photoFile
                // instead of returning a thumbnail in the result Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                ctx.startActivityForResult(intent, requestCode);
            } else {
                ToastUtil.show("图片错误");
            }
        } else {
            ToastUtil.show("没有发现相机");
        }
    }

    @Override
    public void compressPhoto(final PhotoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read on the worker thread; null means capturePhoto never produced a target file.
                if (photoFile == null) {
                    // This failure is posted like the other results.
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("图片错误");
                        }
                    });
                } else {
                    try {
                        // The bounds come from the ImageConfig registered as the image cache, so
                        // with no overriding preferences they are 1080 by 1080; the returned path
                        // is wrapped in a File for onSuccess.
                        final String path = BitmapUtils.compressImage(photoFile.getPath(), ServiceLocator.getImageCache().getMaxImageWidth(), ServiceLocator.getImageCache().getHeight());
                        AppUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(new File(path));
                            }
                        });
                    } catch (final Exception e) {
                        AppUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(e.getMessage());
                            }
                        });
                    }
                }
            }
        }).start();
    }


    /**
     * Each method is invoked from inside a Runnable passed to AppUtil.post, not directly on the
     * worker thread.
     */
    public interface PhotoCallback {

        void onSuccess(File file);

        void onFailure(String errorMsg);

    }
}
