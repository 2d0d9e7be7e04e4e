package com.fenvolin.net.multipart;

/**
 * 进度监听器
 *
 */
public interface ProgressListener {

    /**
     * 
     * @param writeBytes
     *            已传数据
     * @param totalBytes
     *            总共数据
     */
    void onProgress(long writeBytes, long totalBytes);

}
