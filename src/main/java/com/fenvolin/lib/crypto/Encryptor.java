/*
 * Contract for turning readable text into stored text for a context.
 */
package com.fenvolin.lib.crypto;

import android.content.Context;

public interface Encryptor {
    String encrypt(Context context, String content) throws EncryptionException;
}
