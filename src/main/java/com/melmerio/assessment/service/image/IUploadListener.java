/*
 * Receives progress and the final outcome of an ImageUploader upload; ImageUploader forwards each
 * network-library event to it one for one.
 */
package com.melmerio.assessment.service.image;

import com.qualator.framework.annotation.Export;

@Export
public interface IUploadListener {

    void onUploadProgress(long uploaded, long totalSize);

    void onSuccess(String ret, String bigUrl, String smallUrl);

    void onFail(String ret, Throwable e);
}
