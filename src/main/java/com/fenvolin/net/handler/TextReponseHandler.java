/*
 * Decodes byte bodies as UTF-8 and forwards success and failure to String overloads for subclasses
 * to override.
 */
package com.fenvolin.net.handler;

import com.fenvolin.net.request.IRequest;

import java.nio.charset.Charset;

import org.apache.http.Header;

/**
 * 以UTF-8字符串返回结果
 */
public class TextReponseHandler extends DefaultResponseHandler {

    public void onSuccess(IRequest request, int statusCode, Header[] headers, String response) { }

    public void onFailure(IRequest request, int statusCode, Header[] headers, String errorResponse, Throwable t) { }

    @Override
    public final void onSuccess(IRequest request, int statusCode, Header[] headers, byte[] response) {
        onSuccess(request, statusCode, headers, decode(response));
    }

    @Override
    public final void onFailure(IRequest request, int statusCode, Header[] headers, byte[] errorResponse, Throwable t) {
        onFailure(request, statusCode, headers, decode(errorResponse), t);
    }

    private static String decode(byte[] bytes) {
        // Null bytes stay null instead of becoming an empty string, so subclasses must handle a
        // null response.
        return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
    }
}
