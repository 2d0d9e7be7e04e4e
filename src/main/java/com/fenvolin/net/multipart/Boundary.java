/*
 * Generates a random UUID-based boundary and precomputes the bytes of the line that opens each
 * part and the line that closes the whole body.
 */
package com.fenvolin.net.multipart;

import java.util.UUID;

/**
 * MultipartEntity 分段请求数据使用的分隔符
 *
 */

class Boundary {

    private String uuid;
    private byte[] openingBytes;
    private byte[] closingBytes;

    public Boundary() {
        this.uuid = UUID.randomUUID().toString();
        // A 36-character UUID string gives a 40-byte opening line and a 42-byte closing line.
        this.openingBytes = ("--" + uuid + "\r\n").getBytes();
        this.closingBytes = ("--" + uuid + "--\r\n").getBytes();
    }

    public String getValue() {
        return this.uuid;
    }

    public byte[] getOpeningBytes() {
        return this.openingBytes;
    }

    public byte[] getClosingBytes() {
        return this.closingBytes;
    }

}
