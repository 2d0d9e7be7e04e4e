/*
 * Groups the callback types that image and audio uploads report to.
 */
package com.fenvolin.android.kdnetworkadapter;

public interface IUploadCallback {

    interface IUploadImageCallback {
    }

    interface IUploadAudioCallback {
    }
}
