/*
 * Form part whose body is an in-memory byte array, written in one call and followed by CRLF, so
 * its length is exact and progress is reported once at completion.
 */
package com.fenvolin.lib.analysis.multipart;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArrayPart extends FormPart {
	public byte[] data;

	public ByteArrayPart(String name, byte[] data, String contentType) {
		this(name, data, null, contentType);
	}

	public ByteArrayPart(String name, byte[] data, String fileName,
			String contentType) {
		super(name, fileName, contentType);
		this.data = data;
	}

	@Override
	public long getContentLength() {
		// Needs setBoundary to have run first; for example, a 100-byte header with 10 data bytes
		// gives 112.
		return getHeaderLength() + data.length + CRLF.length;
	}

	@Override
	public void writeBody(OutputStream out) throws IOException {
		out.write(data);
		out.write(CRLF);
		notifyProgress(getContentLength(), getContentLength());
	}

	@Override
	public byte[] getTransferEncodingHeader() {
		return BINARY_TRANSFER_ENCODING;
	}

}
