/*
 * Picks an UploadTarget for the chosen format and URL, checks that the file exists, and queues a
 * FileUploadTask on NetContext's executor. Results come back through an UploadCallback that is
 * adapted here to the network library's IUploadImageListener. A missing file is reported at once
 * on the calling thread; all other reporting goes through the callback handed to the task.
 */
package com.melmerio.assessment.service.image;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.net.NetContext;
import com.fenvolin.net.upload.IUploadImageListener;
import com.fenvolin.net.upload.UploadException;

import java.io.File;

public class ImageUploadHelper {
    public enum UploadMode {
        WHOLE, BLOCK
    }

    /**
     * reader may be null; listener may be null, in which case every event is dropped.
     */
    public static void upload(Context context, final String imgPath, String uploadUrl, ImageUploadApi.ImageFormat imageFormat, FileBytesReader reader,
                              final IUploadImageListener listener, final UploadMode mode) {
        // With no URL the shared static targets are used; a non-empty URL gets a fresh target, so
        // setUploadUrl never changes the shared ones.
        final UploadTarget defaultReadyTarget = imageFormat == ImageUploadApi.ImageFormat.WEBP ? UploadTarget.webpTarget : UploadTarget.defaultTarget;
        UploadTarget useTarget;
        if (!TextUtils.isEmpty(uploadUrl)) {
            UploadTarget newTagert;
            if (imageFormat ==  ImageUploadApi.ImageFormat.WEBP) {
                newTagert = new WebpMediaType();
            }else{
                newTagert = new DefaultUploadTarget();
            }
            newTagert.setUploadUrl(uploadUrl);
            useTarget = newTagert;
        } else {
            useTarget = defaultReadyTarget;
        }
        doUpload(context, useTarget, imgPath, reader, new UploadCallback() {
            @Override
            public void onSuccess(String imagePath, UploadTarget.UploadResult result) {
                if (listener != null) {
                    // The result is cast to DefaultUploadTarget.ImageUrls to read its two URLs,
                    // the type DefaultUploadTarget.parseResult builds.
                    listener.onUploadSuccess(imagePath, ((DefaultUploadTarget.ImageUrls)result).bigUrl, ((DefaultUploadTarget.ImageUrls)result).smallUrl);
                }
            }

            @Override
            public void onFailure(String imagePath, Throwable exception) {
                if (listener != null) {
                    listener.onUploadFail(imagePath, exception);
                }
            }

            @Override
            public void onProgress(long current, long total) {
                if (listener != null) {
                    listener.onUploadProgress(current, total);
                }
            }
        }, mode);
    }

    static void doUpload(Context context, UploadTarget uploadTarget, String imagePath, FileBytesReader reader, UploadCallback callback, UploadMode mode) {
        File file = new File(imagePath);
        // A missing file is reported through callback.onFailure with an UploadException and no
        // task is queued; a null imagePath throws NullPointerException from the File constructor
        // before this check.
        if (file == null || !file.exists()) {
            if (callback != null) {
                callback.onFailure(imagePath, new UploadException("file not found"));
            }
            return;
        }
        FileUploadTask task = new FileUploadTask(context, uploadTarget, imagePath, reader, callback, mode);
        NetContext.getExecutor().execute(task);
    }

    /**
     * Lets callers supply the bytes to send; ImageUploader passes null.
     */
    public interface FileBytesReader {
        byte[] readBytes(File file);
    }
}
