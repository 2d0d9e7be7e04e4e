/*
 * Byte-array part built from a string, encoded with the given charset (UTF-8 and text/plain by
 * default) and sent with an 8bit transfer header instead of binary.
 */
package com.fenvolin.net.multipart;

import java.io.UnsupportedEncodingException;

/**
 * 继承自ByteArrayPart类，专门用来处理字符串类型的参数
 *
 */

public class StringPart extends ByteArrayPart {

    private static final String TEXT_CONTENT_TYPE = "text/plain";
    private static final String DEFAULT_CHARSET = "UTF-8";

    public StringPart(String partName, String str) {
        this(partName, str, DEFAULT_CHARSET, TEXT_CONTENT_TYPE);
    }

    public StringPart(String partName, String str, String charset, String contentType) {
        super(partName, getStringBytes(str, charset), contentType);
    }

    // 获取字符串Bytes
    public static byte[] getStringBytes(String str, String charset) {
        byte[] data = null;
        try {
            data = str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            logger.errorWithThrowable("An exception occured when calling getBytes", e);
        }
        // Returns null when the charset name is unsupported; the error is only logged.
        return data;
    }

    @Override
    public byte[] getTransferHeader() {
        return eightBitTransferHeader;
    }

}
