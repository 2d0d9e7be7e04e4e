/*
 * Generates one random UUID per instance and precomputes the two delimiter lines a multipart body
 * needs: the part separator "--" plus uuid plus CRLF, and the closing "--" plus uuid plus "--"
 * plus CRLF.
 */
package com.fenvolin.lib.analysis.multipart;

import java.util.UUID;

class Boundary {
    private String uuid;
    private byte[] boundaryBytes;
    private byte[] endBoundaryBytes;

    public Boundary() {
        uuid = UUID.randomUUID().toString();
        boundaryBytes = ("--" + uuid + "\r\n").getBytes();
        endBoundaryBytes = ("--" + uuid + "--\r\n").getBytes();
    }

    /**
     * Returns the bare UUID, without the dashes or CRLF, as used in the Content-Type boundary
     * parameter.
     */
    public String getBoundary() {
        return uuid;
    }

    public byte[] getBoundaryBytes() {
        return boundaryBytes;
    }

    public byte[] getEndBoundaryBytes() {
        return endBoundaryBytes;
    }
}
