/*
 * Creates the IUploadService that performs image and audio uploads.
 */
package com.fenvolin.android.kdnetworkadapter;

public interface UploadFactory {

    IUploadService createUploadService();
}
