package com.fenvolin.android.network.progress;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 *  Progress Request Body
 */
public class ProgressRequestBody extends RequestBody {
    /**
     * 实际的待包装请求体
     */
    private final RequestBody delegate;

    /**
     * 进度回调接口
     */
    private final ProgressListener listener;

    /**
     * 包装完成的BufferedSink
     */
    private BufferedSink bufferedSink;


    /**
     * listener must be non-null, since every reported write calls it.
     */
    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * Returns the Content-Type header for this body.
     */
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo(BufferedSink)},
     * or -1 if that count is unknown.
     */
    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Wrapped anew on each call, so every write goes to the sink passed in and counts from zero.
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        // The flush pushes the buffered tail into the wrapping sink, so the final progress
        // callback fires before returning.
        bufferedSink.flush();
    }

    /**
     * 包装Sink，写入时回调进度
     *
     * @param sink Sink
     * @return Sink
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {

            long bytesWritten = 0L;
            long contentLength = 0L;
            //上次回调的时间
            long lastUpdateTime = System.currentTimeMillis();
            //上次回调时已写入的字节数
            long lastBytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is asked for again on each write while it stays 0, so a zero-length
                // body keeps querying it.
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = ProgressRequestBody.this.contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                long currentTime = System.currentTimeMillis();
                long currentSpeed = 0;
                // At most one callback per 100 ms, except that the write reaching contentLength
                // always reports. With an unknown length of -1, done is never true.
                if (currentTime - lastUpdateTime >= 100
                        || bytesWritten == contentLength) {
                    // Milliseconds, raised to at least 1 so the division never hits zero. For
                    // example, 500 ms with 65536 bytes written gives speed 131072 bytes per second.
                    long time = currentTime - lastUpdateTime;
                    if (time == 0) {
                        time += 1;
                    }
                    currentSpeed = (bytesWritten - lastBytesWritten) * 1000 / time;
                    //回调上传接口
                    listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength, currentSpeed);
                    // Taken after the listener returns, so time spent in the listener falls
                    // outside the next interval.
                    lastUpdateTime = System.currentTimeMillis();
                    lastBytesWritten = bytesWritten;
                }
            }
        };
    }
}
