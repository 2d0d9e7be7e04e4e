/*
 * Apache HttpEntity that serializes a MultipartForm. Each part writes its own header and body in
 * list order, and the form's closing boundary follows. The declared length is the sum of the part
 * lengths plus the closing boundary. Progress callbacks from each part are rewrapped, so one
 * ProgressListener sees a running offset across the whole body.
 */
package com.fenvolin.lib.analysis.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import com.fenvolin.lib.analysis.log.Logger2;

/**
 * 以multipart/form-data格式输出MultipartForm中各part的HttpEntity。
 * 
 */
public class MultipartHttpEntity implements HttpEntity {

    private Logger2 logger = Logger2.getLogger("analysis_net"); 
    private MultipartForm form;
    private ProgressListener listener;
    private boolean repeatable = false;
    private long bytesWritten = 0;

    public MultipartHttpEntity(MultipartForm aForm) {
        this.form = aForm;
    }

    @Override
    public void consumeContent() throws IOException, UnsupportedOperationException {
        // isStreaming always returns false, so this never throws and there is nothing to consume.
        if (isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        throw new UnsupportedOperationException(
                "getContent() is not supported. Use writeTo() instead.");
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    /**
     * 返回ContentLength，只有当所有的子entity返回都长度都为PositiveNum时，返回长度，否则为-1
     */
    @Override
    public long getContentLength() {
        // If any part reports a negative length, or an IOException occurs while measuring, the
        // whole length becomes -1 (unknown). For example, parts of 120 and 300 bytes plus the
        // 42-byte end boundary (a 36-character UUID with dashes and CRLF) give 462.
        long contentLength = 0;
        try {
            List<FormPart> parts = form.getParts();
            if (parts != null) {
                for (FormPart part : parts) {
                    long len = part.getContentLength();
                    if (len < 0) {
                        return -1;
                    }
                    contentLength += len;
                }
            }
            contentLength += form.getEndBoundaryBytes().length;
        } catch (IOException e) {
        	logger.error("An exception occured when calling getContentLength", e);
            contentLength = -1;
        }
        return contentLength;
    }

    @Override
    public Header getContentType() {
        // Built from the boundary string directly, not from MultipartForm.getContentType().
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + form.getBoundaryString());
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

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        List<FormPart> parts = form.getParts();
        // Computed once, so every progress callback reports against the same total.
        final long contentLength = getContentLength();
        if (parts != null) {
            long previousPartLength = 0;
            for (int i = 0; i < parts.size(); i++) {
                FormPart part = parts.get(i);
                // Before each part after the first, the offset grows by the previous part's full
                // length, header included.
                if (i > 0) {
                    bytesWritten += previousPartLength;
                }
                // The wrapper adds the offset to the part-local count; for example, with a
                // 200-byte first part, 50 bytes into the second part reports 250 against the
                // total.
                part.setProgressListener(new ProgressListener() {
                    @Override
                    public void onProgress(long currentOutputBytes, long totalSize) {
                        if (listener != null) {
                            listener.onProgress(bytesWritten + currentOutputBytes, contentLength);
                        }
                    }
                });
                // Measured before writeTo, because writing an InputStreamPart drains and closes
                // its stream.
                previousPartLength = part.getContentLength();
                part.writeTo(outstream);
            }
        }
        // write end boundary
        outstream.write(form.getEndBoundaryBytes());
    }
    
    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }
}
