/*
 * Checked exception for a failed upload, carrying only a message.
 */
package com.fenvolin.net.upload;

public class UploadException extends Exception {
    public UploadException(String message) {
        super(message);
    }
}
