/*
 * Part whose body is an in-memory byte array, sent with a binary transfer header. Its length is
 * known up front, so it counts toward a fixed content length.
 */
package com.fenvolin.net.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * MultipartPart的子类，用来发送字节型数据
 *
 */
public class ByteArrayPart extends MultipartPart {

    public byte[] data;

    public ByteArrayPart(String partName, byte[] data, String contentType) {
        this(partName, data, null, contentType);
    }

    public ByteArrayPart(String partName, byte[] data, String fileName, String contentType) {
        super(partName, fileName, contentType);
        this.data = data;
    }

    @Override
    public byte[] getTransferHeader() {
        return binaryTransferHeader;
    }

    @Override
    public long getLength() {
        // The length is the header, plus the data, plus the trailing CRLF. For example, a 100-byte
        // header with 10 data bytes gives 112.
        return getHeaderLength() + data.length + CRLF.length;
    }

    @Override
    public void writeBody(OutputStream os) throws IOException {
        os.write(data);
        os.write(CRLF);
        // Progress is reported once, after the whole body is written, with the full part length as
        // both done and total.
        notifyProgress(getLength(), getLength());
    }

}
