/*
 * Base of every multipart part. It holds the field name, the optional filename and the content
 * type, and once it is given the form's boundary it prebuilds the part's header bytes. Subclasses
 * supply the body, its length and the transfer-encoding line, and writeTo emits the header and
 * then the body. setBoundary must run before writeTo or getHeaderLength; MultipartForm.addPart
 * does this.
 */
package com.fenvolin.lib.analysis.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.fenvolin.lib.analysis.log.Logger2;

public abstract class FormPart {
	protected static final Logger2 LOG = Logger2.getLogger("analysis_net");
	public static final byte[] CRLF = "\r\n".getBytes();
	
	public static final byte[] BINARY_TRANSFER_ENCODING = "Content-Transfer-Encoding: binary\r\n".getBytes();
	public static final byte[] BIT8_TRANSFER_ENCODING = "Content-Transfer-Encoding: 8bit\r\n".getBytes();

	private byte[] header;

	private Boundary boundary;

	private ProgressListener progressListener;

	private String name;

	private String fileName;
	
	private String contentType;

	protected FormPart(String name, String fileName, String contentType) {
		this.name = name;
		this.fileName = fileName;// 设置file名称
		this.contentType = contentType;
	}

	public int getHeaderLength() {
		return header.length;
	}

	public void setBoundary(Boundary boundary) {
		this.boundary = boundary;
		// The header is built once here from the boundary and this part's fields, including the
		// subclass's transfer-encoding line.
		header = createHeader();
	}

	public abstract long getContentLength() throws IOException;

	public abstract void writeBody(OutputStream out) throws IOException;

	public abstract byte[] getTransferEncodingHeader();

	public void writeTo(OutputStream out) throws IOException {
		// A null header means setBoundary was never called on this part.
		if (header == null) {
			throw new RuntimeException("maybe not call setBoundaryCreator");
		}
		out.write(header);
		writeBody(out);
	}

	private byte[] contentTypeHeader(String contentType) {
		StringBuilder sb = new StringBuilder();
		sb.append("Content-Type: ").append(contentType).append("\r\n");
		return sb.toString().getBytes();
	}

	private byte[] contentDispositionHeader(String name, String fileName) {
		StringBuilder sb = new StringBuilder();
		sb.append("Content-Disposition: form-data; name=\"").append(name);
		if (fileName == null) {
			sb.append("\"\r\n");
		} else {
			sb.append("\"; filename=\"").append(fileName).append("\"\r\n");
		}
		return sb.toString().getBytes();
	}

	/**
	 * Writes, in order: the boundary line, Content-Disposition, Content-Type, the transfer
	 * encoding, and an empty CRLF line that ends the header. For example, name f with filename
	 * a.png gives: Content-Disposition: form-data; name="f"; filename="a.png".
	 */
	private byte[] createHeader() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// write boundary
			out.write(boundary.getBoundaryBytes());
			// write content disposition
            out.write(contentDispositionHeader(this.name, this.fileName));
            // The default is also stored back into the contentType field.
            if(contentType == null){//如果contentType为空，给出默认类型
            	contentType = "application/octet-stream";
            }
            out.write(contentTypeHeader(contentType));
            // write transfer-encoding
            out.write(getTransferEncodingHeader());
            // write CRLF
			out.write(CRLF);
			return out.toByteArray();
		} catch (IOException e) {
			LOG.error("An exception occurred when calling createHeader", e);
		}
		return null;
	}

	protected void notifyProgress(long currentOutputBytes, long totalSize) {
		// A listener is optional; without one, notifications are dropped.
		if (progressListener != null) {
			progressListener.onProgress(currentOutputBytes, totalSize);
		}
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
}
