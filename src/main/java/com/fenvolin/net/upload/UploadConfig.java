/*
 * Mutable default upload URLs, copied into each media type instance when it is created.
 */
package com.fenvolin.net.upload;

import com.qualator.framework.annotation.Export;

@Export
public class UploadConfig {
    public static String IMG_UPLOAD_URL = "https://upload.example/img/upload_split";
    public static String AUDIO_UPLOAD_URL = "https://upload.example/img/upload_split";
}
