/*
 * Form part that copies any InputStream into the request body in 4 KB chunks, reports progress
 * after each chunk, and closes the stream when it is done.
 */
package com.fenvolin.lib.analysis.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamPart extends FormPart {
	
	public InputStream inputStream;

	public InputStreamPart(String name, InputStream inputStream,String fileName,
			String contentType) {
		super(name, fileName, contentType);
		this.inputStream = inputStream;
	}

	@Override
	public long getContentLength() throws IOException {
		// InputStream.available() only estimates the bytes readable without blocking, so this
		// length is exact only when the stream reports its full remaining size.
		long contentLength = getHeaderLength() + inputStream.available()
				+ CRLF.length;
		return contentLength;
	}

	@Override
	public void writeBody(OutputStream out) throws IOException {
		try {
			long olength = 0;
			// The total is taken before reading, because available() shrinks as the stream is
			// consumed.
			long total = getContentLength();
			byte[] tmp = new byte[1024 * 4];
			int l;
			while ((l = inputStream.read(tmp)) != -1) {
				out.write(tmp, 0, l);
				olength += l;
				notifyProgress(olength, total);
			}
			out.write(CRLF);
			out.flush();
			notifyProgress(total, total);
		} catch (IOException e) {
			LOG.error("flush output stream error",e);
			throw e;
		} finally {
			// The stream is closed even on failure, so a part can be written only once.
			if (inputStream != null){
				inputStream.close();
			}
		}
	}

	@Override
	public byte[] getTransferEncodingHeader() {
		return BINARY_TRANSFER_ENCODING;
	}

}
