/*
 * Declares photo capture and compression for the camera flow; takePhoto and fetchPhoto forward to
 * capturePhoto and compressPhoto, and the callback type is PhotoCallback in CameraServiceImpl.
 */
package com.melmerio.assessment.service.camera;

import android.app.Activity;

public interface CameraService {

    void capturePhoto(Activity ctx, int requestCode);

    void compressPhoto(CameraServiceImpl.PhotoCallback callback);

    default void takePhoto(Activity ctx, int requestCode) {
        capturePhoto(ctx, requestCode);
    }

    default void fetchPhoto(CameraServiceImpl.PhotoCallback callback) {
        compressPhoto(callback);
    }
}
