/*
 * Public entry point for uploading image and audio files. The shorter overloads fill in JPG format
 * and a null URL and then delegate to the full one. The full one uses the shared default media
 * type when no URL is given, or a fresh instance carrying that URL so the shared default is left
 * untouched. uploadData checks that the file exists and queues an UploadTask on the network
 * executor, and an adapter callback unpacks the typed result for the caller's listener.
 */
package com.fenvolin.net.upload;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.net.NetContext;

import java.io.File;

public class UploadDataHelper {
    private UploadDataHelper() {
    }

    public static void uploadImage(Context context, String filePath, IFileDataConversion conversion, IUploadImageListener listener, UploadPolicy policy) {
        uploadImage(context, filePath, ImageFormat.JPG, conversion, listener, policy);
    }

    public static void uploadImage(Context context, String filePath, String uploadUrl, IFileDataConversion conversion, IUploadImageListener listener, UploadPolicy policy) {
        uploadImage(context, filePath, uploadUrl, ImageFormat.JPG, conversion, listener, policy);
    }

    public static void uploadImage(Context context, String filePath, ImageFormat format, IFileDataConversion conversion, IUploadImageListener listener, UploadPolicy policy) {
        uploadImage(context, filePath, null, format, conversion, listener, policy);
    }

    /**
     * WEBP selects the WebP type; any other format, including null, selects the JPG image type.
     */
    public static void uploadImage(Context context, String filePath, String uploadUrl, ImageFormat format, IFileDataConversion conversion, final IUploadImageListener uploadListener, UploadPolicy policy) {
        final ImageMediaType defaultMediaType;
        if (format == ImageFormat.WEBP) {
            defaultMediaType = MediaType.WEBP;
        } else {
            defaultMediaType = MediaType.IMAGE;
        }

        MediaType mediaType;
        // A new instance is needed here because calling setUrl on the shared default would change
        // the URL for every later upload.
        if (!TextUtils.isEmpty(uploadUrl)) {
            if (format == ImageFormat.WEBP) {
                mediaType = new WebpMediaType();
            } else {
                mediaType = new ImageMediaType();
            }
            mediaType.setUrl(uploadUrl);
        } else {
            mediaType = defaultMediaType;
        }

        uploadData(context, mediaType, filePath, conversion, new UploadCallback() {
            @Override
            public void onUploadSuccess(String path, MediaType.MediaResult mediaResult) {
                if (uploadListener != null) {
                    // The result is cast to ImageResult, so the media type's parseResult must
                    // produce one; a null listener simply drops the event.
                    uploadListener.onUploadSuccess(path, ((ImageMediaType.ImageResult) mediaResult).bigUrl, ((ImageMediaType.ImageResult) mediaResult).smallUrl);
                }
            }

            @Override
            public void onUploadFail(String path, Throwable error) {
                if (uploadListener != null) {
                    uploadListener.onUploadFail(path, error);
                }
            }

            @Override
            public void onUploadProgress(long currentSize, long totalSize) {
                if (uploadListener != null) {
                    uploadListener.onUploadProgress(currentSize, totalSize);
                }
            }
        }, policy);
    }

    /**
     * Delegates with a null URL, which selects the shared audio default.
     */
    public static void uploadAudio(Context context, String filePath, IFileDataConversion conversion, IUploadAudioListener listener, UploadPolicy policy) {
        uploadAudio(context, filePath, null, conversion, listener, policy);
    }

    public static void uploadAudio(Context context, String filePath, String uploadUrl, IFileDataConversion conversion, final IUploadAudioListener uploadAudioListener, UploadPolicy policy) {
        MediaType mediaType = MediaType.AUDIO;

        if (!TextUtils.isEmpty(uploadUrl)) {
            mediaType = new AudioMediaType();
            mediaType.setUrl(uploadUrl);
        }

        uploadData(context, mediaType, filePath, conversion, new UploadCallback() {
            @Override
            public void onUploadSuccess(String path, MediaType.MediaResult mediaData) {
                if (uploadAudioListener != null) {
                    // The result is cast to AudioResult, and only the audio address is passed on.
                    uploadAudioListener.onUploadSuccess(path, ((AudioMediaType.AudioResult) mediaData).audioUrl);
                }
            }

            @Override
            public void onUploadFail(String path, Throwable error) {
                if (uploadAudioListener != null) {
                    uploadAudioListener.onUploadFail(path, error);
                }
            }

            @Override
            public void onUploadProgress(long currentSize, long totalSize) {
                if (uploadAudioListener != null) {
                    uploadAudioListener.onUploadProgress(currentSize, totalSize);
                }
            }
        }, policy);
    }

    /**
     * A missing file fails at once on the caller's thread with UploadException; otherwise the task
     * is handed to the shared executor and nothing more happens on this thread.
     */
    static void uploadData(Context context, MediaType mediaType, String filePath, IFileDataConversion conversion, UploadCallback uploadCallback, UploadPolicy policy) {
        File file = new File(filePath);
        if (file == null || !file.exists()) {
            if (uploadCallback != null) {
                uploadCallback.onUploadFail(filePath, new UploadException("file not found"));
            }
        } else {
            UploadTask task = new UploadTask(context, mediaType, filePath, conversion, uploadCallback, policy);
            NetContext.getExecutor().execute(task);
        }
    }

    /**
     * Caller-supplied hook that turns a file into bytes; it is passed to UploadTask unchanged.
     */
    public interface IFileDataConversion {
        public byte[] convertFileData(File file);
    }

    /**
     * Passed through to UploadTask unchanged.
     */
    public enum UploadPolicy {
        WHOLE, BLOCK
    }
}
