/*
 * Checked exception carrying an error message returned by the upload server.
 */
package com.fenvolin.net.upload;

/**
 * 上传服务端返回的错误
 */
public class ResponseException extends Exception {
    public ResponseException(String message) {
        super(message);
    }
}
