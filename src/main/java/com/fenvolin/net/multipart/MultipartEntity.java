/*
 * HttpClient entity that writes the builder's parts in order, then the closing boundary, and
 * reports overall upload progress to an optional listener. The content length is the sum of the
 * part lengths plus the closing boundary. It becomes -1 as soon as any part cannot state its
 * length, such as a plain StreamPart. The body can be produced only through writeTo, since
 * getContent is unsupported.
 */
package com.fenvolin.net.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import com.fenvolin.lib.log.Logger2;

/**
 * 可以发送多部分数据，包括二进制文件。如需自定义发送的参数请自行使用MultipartBuilder扩展
 *
 */
public class MultipartEntity implements HttpEntity {
	
    private MultipartBuilder builder;
    private Logger2 logger = Logger2.getLoggerForName("kdnet");
    
    private boolean repeatable = false;
    /**
     * Bytes in parts already written, added to the current part's own progress so listeners see
     * progress across the whole body.
     */
    private long writtenBytes = 0;
    private ProgressListener progressListener;


    public MultipartEntity(MultipartBuilder builder) {
        this.builder = builder;
    }

    @Override
    public long getContentLength() {
        long contentLength = -1;
        try {
            List<MultipartPart> parts = builder.getParts();
            long total = 0;

            if (parts != null) {
                for (MultipartPart multipart : parts) {
                    long partLength = multipart.getLength();
                    // One unknown part length makes the whole content length unknown.
                    if (partLength < 0) {
                        return -1;
                    }
                    total += partLength;
                }
            }
           
            // With no parts, the length is just the closing boundary.
            contentLength = total + builder.getClosingBoundary().length;
        } catch (IOException e) {
            logger.errorWithThrowable("An exception occured when calling getContentLength", e);
        }
        return contentLength;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + builder.getBoundaryValue());
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return repeatable;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    /**
     * 子类自定义部分需要在此处实现相应实现，必须先于{@link com.fenvolin.net.multipart.MultipartPart#writeTo(OutputStream)}
     * 调用{@link com.fenvolin.net.multipart.MultipartPart#setBoundary(com.fenvolin.net.multipart.Boundary)}
     */
    @Override
    public void writeTo(final OutputStream os) throws IOException {

        List<MultipartPart> parts = builder.getParts();
        // This may be -1, in which case listeners receive -1 as the total.
        final long totalSize = getContentLength();

        if (parts != null) {
			long prevLength = 0;
			for (int i = 0; i < parts.size(); i++) {
				final MultipartPart part = parts.get(i);
				// prevLength holds the length of the part written in the previous iteration, so
				// before part i the counter covers parts 0 to i-1. For example, parts of 100 and
				// 200 bytes make the second part report 100 plus its own bytes.
				if (i > 0) {// 前置位置的PART长度更新
					writtenBytes += prevLength;
				}
				part.setProgressListener(new ProgressListener() {
					@Override
					public void onProgress(long writeBytes, long totalBytes) {
						if (progressListener != null) {
							progressListener.onProgress(writtenBytes + writeBytes, totalSize);
						}
					}
				});
				// Kept so the next iteration can add it to writtenBytes.
				prevLength = part.getLength();
				part.writeTo(os);
			}
        }
               
        // Written even when there are no parts, matching the length from getContentLength.
        os.write(builder.getClosingBoundary());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public void consumeContent() throws IOException, UnsupportedOperationException {
        if (isStreaming()) {
            throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        throw new UnsupportedOperationException("getContent() is not supported. Use writeTo() instead.");
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

}
