/*
 * Receives download start, percent progress, and end status with the file path.
 */
package com.fenvolin.lib.update;

public interface DownloadListener2 {
    public void onDownloadStart();

    public void onDownloadUpdate(int percent);

    public void onDownloadEnd(int statusCode, String path);
}
