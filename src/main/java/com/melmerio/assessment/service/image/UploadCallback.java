/*
 * Internal callback through which ImageUploadHelper's uploads report the file path with a parsed
 * result, a failure, or byte progress.
 */
package com.melmerio.assessment.service.image;

interface UploadCallback {

    void onSuccess(String url, UploadTarget.UploadResult result);

    void onFailure(String url, Throwable exception);

    void onProgress(long current, long total);
}
