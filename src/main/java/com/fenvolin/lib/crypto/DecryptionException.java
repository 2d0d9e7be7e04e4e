/*
 * Checked exception whose cause is the underlying failure of a decryption.
 */
package com.fenvolin.lib.crypto;

public class DecryptionException extends Exception {
    DecryptionException(Throwable cause) {
        super(cause);
    }
}
