/*
 * Turns a ResponseData into a decrypted byte array and pushes it to subclasses. parseResponse
 * calls readBody, which logs the response metadata, runs the body bytes through decryptBody,
 * reports timing figures to monitoring and then hands the body to onResponse as a UTF-8 string.
 * Subclasses in this package customise the package-private hooks decryptBody and onResponse, while
 * onError reports HTTP failures to monitoring.
 */
package com.fenvolin.android.network.kdnetadapter.handler;

import com.fenvolin.android.network.callback.Callback2;
import com.fenvolin.android.network.response.ResponseData;
import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.android.network.kdnetadapter.monitor.MonitorReporter;
import com.fenvolin.lib.log.Logger2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 以字节的形式返回结果body, 自动打印http response的结果, 解密具体实现交给子类
 */
public class ByteArrayHandler extends Callback2<byte[]> {


    @Override
    public byte[] parseResponse(ResponseData response) throws Exception{
        return readBody(response);
    }

    /**
     * Final and empty, so subclasses get the body through onResponse rather than through this
     * callback.
     */
    @Override
    public final void onSuccess(byte[] response){}

    // only called when the response has a body
    void onResponse(String url, String body, Map<String,String> headers, int httpStatusCode) {}

    @Override
    public void onError(String url, int httpStatusCode, Exception error) {
        MonitorReporter.reportHttpError(url, httpStatusCode, error);
    }

    /**
     * Returns null when the response has no body string; decryptBody, the monitoring report and
     * onResponse are then all skipped.
     */
    public final byte[] readBody(ResponseData response) throws IOException {
        int httpStatusCode = response.getStatusCode();
        String url = response.getUrl();
        Logger2 log = LogHelper.getLogger(url);

        log.debug("response httpStatusCode ===> "+httpStatusCode);
        log.debug("response message ===> "+response.getMessage());
        log.debug("response sentRequestAtMillis ===> "+response.getSentRequestAtMillis());
        log.debug("response receivedResponseAtMillis ===> "+response.getReceivedResponseAtMillis());
        log.debug("response protocol ===> "+response.getProtocol());

        log.debug("responseBody contentLength ===> "+response.getContentLength());
        log.debug("responseBody contentType ===> "+response.getContentType());

        byte[] resBytes = null;

        String responseBody = response.getBody();
        // The check is on the string body, yet decryption reads getBodyBytes; if only the string
        // is set, decryptBody receives null.
        if (responseBody != null) {
            log.info("Encrypt responseBody ===> " + responseBody);

            // Decryption works on the raw network bytes, since the body string is not a lossless
            // copy of binary data.
            byte[] encryBytes = response.getBodyBytes();
            Map<String,String> headers = response.getHeaders();
            // If decryptBody returns null, onResponse still runs, but it receives a null body
            // string.
            resBytes = this.decryptBody(url, encryBytes, headers);

            //monitor log
            long duration = response.getDuration();
            long dataLength = response.getContentLength();
            long connectTime = response.getConnectMillis();
            int attempts=response.getAttempts();
            boolean fromCache = response.isFromCache();
            MonitorReporter.reportNetworkRequest(url, duration, attempts, fromCache,connectTime,dataLength);

            // Subclasses get the decrypted body as a string here.
            this.onResponse(url,resBytes == null ? null : new String(resBytes, StandardCharsets.UTF_8),headers,httpStatusCode);
        }

        return resBytes;
    }

    /**
     * Identity by default; an override may return a different array or null, and readBody passes
     * either on unchanged.
     */
    byte[] decryptBody(String url, byte[] responseBody, Map<String,String> headers) {
        return responseBody;
    }

}
