/*
 * Collects the parts of a multipart body and owns the single boundary they all share. addPart
 * gives that boundary to each part, and this is what builds the part's header, so parts must pass
 * through here before MultipartEntity writes them.
 */
package com.fenvolin.net.multipart;

import java.util.LinkedList;

/**
 * 分块数据生成器。可以灵活组装数据。
 *
 */
public class MultipartBuilder {

    private Boundary boundary;
    private String contentType;
    private LinkedList<MultipartPart> parts;


    public MultipartBuilder() {
        this.boundary = new Boundary();
        // MultipartEntity builds its own Content-Type header from the boundary value, not from
        // this field.
        this.setContentType("multipart/form-data; boundary=" + boundary.getValue());
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Null until the first part is added, so callers must allow for that.
     */
    public LinkedList<MultipartPart> getParts() {
        return this.parts;
    }

    public MultipartBuilder addPart(MultipartPart part) {
        if (part != null) {
            // Each added part rebuilds its header here. Null parts are skipped without error.
            part.setBoundary(this.boundary);
            //延迟创建LinkedList
            if (parts == null) {
                parts = new LinkedList<MultipartPart>();
            }
            parts.add(part);
        }
        return this;
    }

    public String getBoundaryValue() {
        return boundary.getValue();
    }

    public byte[] getClosingBoundary() {
        return boundary.getClosingBytes();
    }
}
