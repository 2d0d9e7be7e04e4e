package com.fenvolin.android.network.progress;

/**
 * Progress Listener
 */
public interface ProgressListener {
    /**
     *
     * @param writedBytes 上传字节数
     * @param contentLength 请求Body体长度
     * @param done 是否已全部写入
     * @param currentSpeed 当前写入速度（字节/秒）
     */
    void onProgress(long writedBytes, long contentLength, boolean done, long currentSpeed);
}
