/*
 * Mutable holder for one HTTP response, filled through setters and read by the byte handler, which
 * logs its metadata, decrypts getBodyBytes and reports its timing and cache figures to monitoring.
 * No field is checked or derived from another: unset numbers stay 0, unset references stay null,
 * and the header map starts empty.
 */
package com.fenvolin.android.network.response;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ResponseData {

    /**
     * Also names the logger, through its last path segment.
     */
    private String url;
    /**
     * The byte handler checks this to decide whether a body is present at all, even though it is
     * the bytes that get decrypted.
     */
    private String body;
    /**
     * Body, bytes and stream are stored independently; setting one never fills the others, and
     * the stream has no getter.
     */
    private byte[] bodyBytes;
    private InputStream bodyStream;
    private int statusCode;
    private String message;
    private String protocol;

    private String contentType;
    /**
     * Logged and reported to monitoring as the data length; nothing here fills it in from the
     * body.
     */
    private long contentLength;

    /**
     * Never null, since it is created here and has no setter; getHeaders returns this same map, so
     * changes made through it affect the response.
     */
    private Map<String,String> headers = new HashMap<String, String>();

    private long sentRequestAtMillis;
    private long receivedResponseAtMillis;
    private long connectMillis;

    /**
     * Duration and attempts are reported to monitoring together with the url and the cache flag.
     */
    private long duration;
    private int attempts;
    private boolean fromCache;
    private boolean successful;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setBodyBytes(byte[] bytes){
        this.bodyBytes = bytes;
    }

    public void setBodyStream(InputStream is){
        this.bodyStream = is;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public long getSentRequestAtMillis() {
        return sentRequestAtMillis;
    }

    public void setSentRequestAtMillis(long sentRequestAtMillis) {
        this.sentRequestAtMillis = sentRequestAtMillis;
    }

    public long getReceivedResponseAtMillis() {
        return receivedResponseAtMillis;
    }

    public void setReceivedResponseAtMillis(long receivedResponseAtMillis) {
        this.receivedResponseAtMillis = receivedResponseAtMillis;
    }

    public long getConnectMillis() {
        return connectMillis;
    }

    public void setConnectMillis(long connectMillis) {
        this.connectMillis = connectMillis;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Keys keep their original case, and a repeated key overwrites the earlier value; the JSON
     * handler's lookups ignore case.
     */
    public void putHeader(String key, String value) {
        this.headers.put(key,value);
    }
}
