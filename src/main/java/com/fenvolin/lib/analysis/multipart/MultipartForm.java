/*
 * Collects form parts under one shared Boundary and exposes the matching Content-Type value and
 * closing delimiter, which MultipartHttpEntity writes.
 */
package com.fenvolin.lib.analysis.multipart;

import java.util.LinkedList;

/**
 * <p>form的一个抽象，只要传递相应的parts进来即可，所有part共用同一个块分隔线。
 * </p>
 */
public class MultipartForm {
    private Boundary boundary;

    private LinkedList<FormPart> parts;
    private String contentType;

    public MultipartForm() {
        this.boundary = new Boundary();
        setContentType("multipart/form-data; boundary=" + boundary.getBoundary());
    }

    public void setContentType(String contentType) {
		this.contentType = contentType;
	}
    
    public String getContentType() {
		return contentType;
	}
    
    public LinkedList<FormPart> getParts() {
        // This is null until the first non-null part is added.
        return parts;
    }

    public MultipartForm addPart(FormPart part) {
        if (part != null) {
            // Assigning the boundary also builds the part's header, so each part is ready to write
            // once added; null parts are skipped, and the form is returned for chaining.
            part.setBoundary(this.boundary);
            if (this.parts == null) {
                this.parts = new LinkedList<FormPart>();
            }
            this.parts.add(part);
        }
        return this;
    }

    public String getBoundaryString() {
        return this.boundary.getBoundary();
    }

    public byte[] getEndBoundaryBytes() {
        return boundary.getEndBoundaryBytes();
    }
}
