/*
 * Entry point for image uploads: picks an upload URL from EnvironmentConfig, then hands off to
 * ImageUploadHelper, translating the network library's IUploadImageListener events into
 * IUploadListener calls. register() publishes the single instance through
 * ServiceHolder.setImageService, and upload always sends JPG.
 */
package com.melmerio.assessment.service.image;

import android.content.Context;

import com.melmerio.assessment.application.EnvironmentConfig;
import com.melmerio.assessment.service.ServiceLocator;
import com.fenvolin.net.upload.IUploadImageListener;

public class ImageUploader implements ImageUploadApi {

    private ImageUploader() {
    }

    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                instance = new ImageUploader();
            }
        }
        ServiceLocator.ServiceHolder.setImageService(instance);
    }

    private static ImageUploader instance;
    private final static Object  lock = new Object();

    @Override
    public void upload(Context ctx, String path, UploadScope scope, IUploadListener listener) {
        uploadWithFormat(ctx, path, ImageFormat.JPG, scope, listener);
    }

    public void uploadWithFormat(Context ctx, String path, ImageFormat imageFormat, UploadScope uploadType, IUploadListener listener) {
        String url;
        // Only the debug environment gets its own URL; pre_online and any other value get the same
        // one. A null environment would throw NullPointerException from equals.
        if (EnvironmentConfig.getEnv().equals("debug")) {
            url = "https://upload-test.images.example/image";
        } else if (EnvironmentConfig.getEnv().equals("pre_online")) {
            url = "https://upload.images.example/image";
        } else {
            url = "https://upload.images.example/image";
        }

        uploadToUrl(ctx, path, url, imageFormat, uploadType, listener);
    }

    public void uploadToUrl(Context ctx, String path, String uploadUrl, ImageFormat imageFormat, UploadScope uploadType, final IUploadListener listener) {
        // A non-empty uploadUrl makes ImageUploadHelper build a fresh target carrying it, while an
        // empty one uses the shared default target; no FileBytesReader is given.
        ImageUploadHelper.upload(ctx, path, uploadUrl, mapFormat(imageFormat), null, new IUploadImageListener() {

            @Override
            public void onUploadSuccess(String ret, String bigUrl, String smallUrl) {
                // Each event is forwarded unchanged, and dropped when listener is null.
                if (listener != null) {
                    listener.onSuccess(ret, bigUrl, smallUrl);
                }
            }

            @Override
            public void onUploadFail(String ret, Throwable e) {
                if (listener != null) {
                    listener.onFail(ret, e);
                }

            }

            @Override
            public void onUploadProgress(long uploaded, long totalSize) {
                if (listener != null) {
                    listener.onUploadProgress(uploaded, totalSize);
                }
            }
        }, mapScope(uploadType));
    }

    /**
     * Identity for the two formats; a null format maps to WEBP.
     */
    private ImageFormat mapFormat(ImageFormat imageFormat) {
        return imageFormat == ImageFormat.JPG ? ImageFormat.JPG : ImageFormat.WEBP;
    }

    /**
     * WHOLE maps to WHOLE; UploadType, BLOCK and null all map to BLOCK.
     */
    private ImageUploadHelper.UploadMode mapScope(UploadScope scope) {
        return scope == UploadScope.WHOLE ? ImageUploadHelper.UploadMode.WHOLE : ImageUploadHelper.UploadMode.BLOCK;
    }
}
