/*
 * Text form part: the string is encoded up front (UTF-8 and text/plain by default) and sent with
 * an 8bit transfer-encoding header.
 */
package com.fenvolin.lib.analysis.multipart;

import java.io.UnsupportedEncodingException;

public class StringPart extends ByteArrayPart {

	public StringPart(String name, String data) {
		this(name, data, "UTF-8", "text/plain");
	}

	public StringPart(String name, String data, String encoding,
			String contentType) {
		super(name, toBytes(data, encoding), contentType);
	}

	public static byte[] toBytes(String data, String encoding) {
		byte[] bytes = null;
		try {
			bytes = data.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			// On an unsupported encoding, the error is logged and null is returned.
			LOG.error("An exception occured when calling getBytes", e);
		}
		return bytes;
	}

	@Override
	public byte[] getTransferEncodingHeader() {
		return BIT8_TRANSFER_ENCODING;
	}

}
