/*
 * Satisfies the library's IUploadService contract with methods whose bodies ignore every argument,
 * so image and audio uploads never start.
 */
package com.melmerio.assessment.lib.account;

import android.content.Context;

import com.fenvolin.android.kdnetworkadapter.IUploadCallback;
import com.fenvolin.android.kdnetworkadapter.IUploadService;

import java.util.Map;

/**
 * Upload service that does nothing.
 */
public class NoOpUploadService implements IUploadService {

    /**
     * The image callback is never invoked, so a caller waiting for an upload result receives
     * neither progress, success nor failure.
     */
    @Override
    public void uploadImage(Context context,
                            String fileToUpload,
                            String businessScene,
                            UploadImageType uploadImageType,
                            Map<String, String> reportParams,
                            IUploadService.IFileDataConversion dataConversion,
                            IUploadService.UploadPolicy policy,
                            IUploadCallback.IUploadImageCallback callback) {
        // no-op
    }

    /**
     * The audio callback is likewise never invoked, so any code that waits on it must not block on
     * a reply.
     */
    @Override
    public void uploadAudio(Context context,
                            String fileToUpload,
                            String businessScene,
                            Map<String, String> reportParams,
                            IUploadService.IFileDataConversion dataConversion,
                            IUploadService.UploadPolicy policy,
                            IUploadCallback.IUploadAudioCallback callback) {
        // no-op
    }
}
