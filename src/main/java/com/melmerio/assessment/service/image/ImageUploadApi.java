/*
 * Declares the image upload entry point with its scope and format choices; ImageUploader maps
 * WHOLE to whole-file uploads and every other scope, UploadType included, to block mode.
 */
package com.melmerio.assessment.service.image;

import android.content.Context;

public interface ImageUploadApi {

    void upload(Context context, String path, UploadScope type, IUploadListener listener);

    enum UploadScope {
        WHOLE,
        UploadType,
        BLOCK
    }

    enum ImageFormat {
        JPG, WEBP
    }

}
