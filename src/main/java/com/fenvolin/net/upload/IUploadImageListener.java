/*
 * Callbacks for one image upload: success with its two result URLs, failure with its cause, or
 * progress in bytes.
 */
package com.fenvolin.net.upload;

public interface IUploadImageListener {
    void onUploadSuccess(String path, String bigUrl, String smallUrl);

    void onUploadFail(String path, Throwable error);

    void onUploadProgress(long currentSize, long totalSize);
}
