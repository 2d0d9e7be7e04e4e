/*
 * Decodes byte-array responses into strings with a fixed charset, UTF-8 unless another is given,
 * and forwards both success and failure to String-typed callbacks.
 */
package com.fenvolin.lib.analysis.response;

import com.fenvolin.lib.analysis.codec.Request2;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 用于异步返回字符串
 */
public abstract class StringResponseHandler extends ByteArrayResponseHandler {

    private String charset;

    public StringResponseHandler() {
        this("UTF-8");
    }

    public abstract void onSuccess(Request2 request, int statusCode, Header[] headers, String data);

    /**
     * Failures are ignored unless a subclass overrides this.
     */
    public void onFailure(Request2 request, int statusCode, Header[] headers, String responseBody, Throwable error) {
    	
    }

    public StringResponseHandler(String encoding) {
        this.charset = encoding;

    }

    @Override
    public final void onSuccess(Request2 request, int statusCode, Header[] headers, byte[] responseBytes) {
    	// A null body reaches the subclass as a null string.
    	onSuccess(request, statusCode, headers, decode(responseBytes,charset));
    }

    @Override
    public final void onFailure(Request2 request, int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
    	onFailure(request, statusCode, headers, decode(responseBytes,charset), error);
	}

    /*
     * 将byte转为字符串
     */
	private String decode(final byte[] bytes, final String encodeType) {
		String result = null;
		if (bytes != null) {
			try {
				result = new String(bytes, encodeType);
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name is logged and the callback receives null instead of
				// text.
				logger.debug("Encoding response into string failed");
			}
		}
		return result;
	}
}
