/*
 * Checked exception whose cause is the underlying failure of an encryption.
 */
package com.fenvolin.lib.crypto;

public class EncryptionException extends Exception {
    EncryptionException(Throwable cause) {
        super(cause);
    }
}
