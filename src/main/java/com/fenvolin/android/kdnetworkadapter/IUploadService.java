/*
 * Declares the image and audio upload calls. Each call takes a file path, a business scene, report
 * parameters, a data conversion, an upload policy and a callback typed for that kind of upload.
 */
package com.fenvolin.android.kdnetworkadapter;

import android.content.Context;

import java.util.Map;

public interface IUploadService {

    void uploadImage(Context context, String fileToUpload, String businessScene, UploadImageType uploadImageType,
                     Map<String, String> reportParams, IFileDataConversion dataConversion, UploadPolicy policy,
                     IUploadCallback.IUploadImageCallback callback);

    void uploadAudio(Context context, String fileToUpload, String businessScene, Map<String, String> reportParams,
                     IFileDataConversion dataConversion, UploadPolicy policy, IUploadCallback.IUploadAudioCallback callback);

    /**
     * JPG is the only image type this enum offers.
     */
    enum UploadImageType {
        JPG
    }

    interface IFileDataConversion {
    }

    enum UploadPolicy {
    }
}
