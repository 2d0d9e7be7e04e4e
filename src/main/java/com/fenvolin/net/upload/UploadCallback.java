/*
 * Result and progress hooks for a single upload, with results and failures identified by file
 * path.
 */
package com.fenvolin.net.upload;

interface UploadCallback {
    void onUploadSuccess(String path, MediaType.MediaResult mediaData);

    void onUploadFail(String path, Throwable error);

    void onUploadProgress(long currentSize, long totalSize);
}
