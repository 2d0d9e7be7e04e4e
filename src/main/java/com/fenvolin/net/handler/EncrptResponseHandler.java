/*
 * Decides success or failure from the status object of a parsed JSON response, and prepares raw
 * bodies by decrypting and then un-gzipping them as the response headers ask. Its final onSuccess
 * and onFailure overrides funnel into two three-argument hooks that subclasses override, with
 * every failure carried as a ResponseError. A body that fails to un-gzip yields null rather than
 * an exception.
 */
package com.fenvolin.net.handler;

import com.fenvolin.net.NetContext;
import com.fenvolin.net.request.AbsEncryptRequest;
import com.fenvolin.net.request.IRequest;
import com.geili.fenvolin.util.SafeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 解密、解压返回结果并检查 status，服务端错误码交给 onFailure
 */
public class EncrptResponseHandler extends JsonResponseHandler {

    public void onSuccess(IRequest request, Header[] headers, JSONObject response) { }

    public void onFailure(IRequest request, Header[] headers, ResponseError error) { }

    @Override
    public final void onSuccess(IRequest request, int statusCode, Header[] headers, JSONObject response) {
        // A missing status becomes an empty object, so both codes read 0 and the response counts
        // as a success.
        JSONObject status = response.optJSONObject("status");
        if (status == null) {
            logger.debug("Format is not correct, there is no status field，url：[" + request.getUrl() + "]");
            status = new JSONObject();
        }
        // code and status_code are added, e.g. 0 and 5 give 5, an error.
        int code = status.optInt("code") + status.optInt("status_code");
        // optString yields "" for an absent field, so with only one of the two fields present the
        // description is just that field.
        String description = status.optString("description") + status.optString("status_reason");
        if (code != 0) {
            onFailure(request, headers, new ResponseError(request, code, description));
        } else {
            onSuccess(request, headers, response);
        }
    }

    @Override
    public final void onFailure(IRequest request, int statusCode, Header[] headers, String errorResponse, Throwable t) {
        // HTTP-level failures use ResponseError's throwable form with the HTTP status code; the
        // error text is not passed on.
        onFailure(request, headers, new ResponseError(request, statusCode, t));
    }

    @Override
    public byte[] prepareResponseData(IRequest request, Header[] headers, byte[] responseBody) throws Exception {
        // Header names match case-insensitively and the first match wins.
        String encryStatus = getHeaderValue(headers, AbsEncryptRequest.ENCRY_STATUS);
        // 解密须在解压之前
        if ("1".equals(encryStatus)) {
            responseBody = SafeUtil.decrypt(NetContext.getAppContext(), responseBody, encryStatus, false);
        }
        // Tested on the headers, not the body, so a decrypted body is un-gzipped only when its own
        // header says so.
        if ("1".equals(getHeaderValue(headers, AbsEncryptRequest.GZIP_TYPE))) {
            responseBody = gunzip(responseBody);
        }
        return responseBody;
    }

    /**
     * Null when headers is null or no header has that name.
     */
    private static String getHeaderValue(Header[] headers, String name) {
        if (headers != null) {
            for (Header header : headers) {
                if (header.getName().equalsIgnoreCase(name)) {
                    return header.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Null for empty or corrupt data.
     */
    private static byte[] gunzip(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                int n;
                // read returns -1 only at the end of the stream, so the body is copied in chunks
                // of up to 256 bytes.
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            logger.debugWithThrowable("uncompress error", e);
            return null;
        }
    }
}
