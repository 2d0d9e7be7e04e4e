/*
 * Part whose body is copied from an InputStream in 4096-byte chunks and sent as binary, with
 * progress reported after each chunk. Its length is unknown by default, which makes
 * MultipartEntity's content length -1; FilePart overrides getLength to give a real size. The
 * stream is closed after writing, whether or not writing failed, so writing the part consumes it.
 */
package com.fenvolin.net.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * MultipartPart的子类，用来发送流类型数据
 *
 */
public class StreamPart extends MultipartPart {

    public InputStream stream;

    public StreamPart(String partName, InputStream stream, String fileName, String contentType) {
        super(partName, fileName, contentType);
        this.stream = stream;
    }

    @Override
    public byte[] getTransferHeader() {
        return binaryTransferHeader;
    }

    @Override
    public long getLength() throws IOException {
        // available() can count fewer bytes than the stream still holds, so the length is
        // reported as unknown (-1), as MultipartEntity allows.
        return -1;
    }

    @Override
    public void writeBody(OutputStream os) throws IOException {

        try {
            long totalBytes = 0;
            // For a plain StreamPart this is -1, so listeners receive -1 as the total.
            long length = getLength();

            byte[] buffer = new byte[4096];
            int readBytes = 0;
            while ((readBytes = stream.read(buffer)) != -1) {
                os.write(buffer, 0, readBytes);
                totalBytes += readBytes;

                // Progress here counts only body bytes, not the header.
                notifyProgress(totalBytes, length);
            }
            os.write(CRLF);
            os.flush();
            // The final report marks the part complete using getLength, which for FilePart covers
            // the header, the file and the CRLF.
            notifyProgress(length, length);
        } catch (IOException e) {
            // 读写出错时记录日志并向上抛出
            logger.errorWithThrowable("flush output stream error", e);
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

    }
}
