/*
 * Base for one part of a multipart body: a header made of the boundary line, Content-Disposition,
 * Content-Type and transfer encoding, followed by a body written by the subclass. The header is
 * built only in setBoundary, because it needs both the shared boundary and the subclass's transfer
 * header. Until then, getHeaderLength and writeTo cannot work. Subclasses report progress through
 * notifyProgress, and MultipartEntity routes that to its own listener.
 */
package com.fenvolin.net.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.fenvolin.lib.log.Logger2;

/**
 * 一个抽象的MultipartPart，代表了请求参数的一部分。实现此抽象类可定义不同不同数据类型的发送。
 * 目前实现了发送字符串数据，二进制数据及文件的实现
 *
 */

public abstract class MultipartPart {

    protected static final Logger2 logger = Logger2.getLoggerForName("kdnet");

    public static final byte[] CRLF = "\r\n".getBytes();

    public static final byte[] binaryTransferHeader = "Content-Transfer-Encoding: binary\r\n".getBytes();

    public static final byte[] eightBitTransferHeader = "Content-Transfer-Encoding: 8bit\r\n".getBytes();

    private String partName;

    private String fileName;

    private String contentType;

    /**
     * Null until setBoundary is called. It then holds the full header bytes, ending with an empty
     * line.
     */
    private byte[] header;

    private Boundary boundary;

    private ProgressListener progressListener;

    protected MultipartPart(String partName, String fileName, String contentType) {
        this.partName = partName;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    /**
     * 获取本块数据的长度
     * @return
     * @throws IOException
     */
    public abstract long getLength() throws IOException;

    /**
     * 获取本块数据数据编码方式
     * @return
     */
    public abstract byte[] getTransferHeader();

    /**
     * 包括header（包括boundary）的总字节数
     * @return
     */
    public int getHeaderLength() {
        // Requires setBoundary first, since header is null before then.
        return header.length;
    }

    /**
     * 设置boundary作用块，用来定义每一块中的分隔符
     * @param boundary
     */
    public void setBoundary(Boundary boundary) {
        this.boundary = boundary;
        // Calling setBoundary again rebuilds the header for the new boundary.
        this.header = createHeader();
    }

    /**
     * 将本块的数据写到outputStream中
     * @param os
     * @throws IOException
     */
    public void writeTo(OutputStream os) throws IOException {
        // Refuses to write a part that was never given a boundary.
        if (header == null) {
            throw new RuntimeException("maybe not call setBoundaryCreator");
        }
        os.write(header);
        writeBody(os);
    }

    /**
     * 数据实际写入的方法，子类需要实现
     * @param os
     * @throws IOException
     */
    public abstract void writeBody(OutputStream os) throws IOException;

    // 获取Content-Type的Header
    private byte[] buildContentTypeHeader(String contentType) {
        String contentTypeStr = "Content-Type: " + contentType + "\r\n";
        return contentTypeStr.getBytes();
    }

    // 获得Content-Disposition的Header
    private byte[] buildDispositionHeader(String partName, String fileName) {
        // For example, name "file" with fileName "a.txt" gives Content-Disposition: form-data;
        // name="file"; filename="a.txt". A null fileName leaves out the filename attribute.
        String dispositionStr = "Content-Disposition: form-data; name=\"" + partName;

        if (fileName == null) {
            dispositionStr += "\"\r\n";
            return dispositionStr.getBytes();
        }

        dispositionStr += "\"; filename=\"" + fileName + "\"\r\n";

        return dispositionStr.getBytes();
    }

    // 创建私有的Header，包括Alternate Boundary和Header
    private byte[] createHeader() {

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] header = null;
        try {
            os.write(boundary.getOpeningBytes());
            os.write(buildDispositionHeader(partName, fileName));
            // A missing content type is stored back into the field as application/octet-stream, so
            // later rebuilds keep it.
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            os.write(buildContentTypeHeader(contentType));
            os.write(getTransferHeader());
            // This empty line separates the part's headers from its body.
            os.write(CRLF);

            header = os.toByteArray();
        } catch (IOException e) {
            logger.errorWithThrowable("An exception occurred when calling createHeader", e);
        }

        // Null if writing to the in-memory stream fails, and writeTo then throws.
        return header;
    }

    /**
     * Does nothing when no listener is set.
     */
    protected void notifyProgress(long total, long size) {
        if (progressListener != null) {
            progressListener.onProgress(total, size);
        }
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }
}
