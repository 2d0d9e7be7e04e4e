/*
 * Encrypts text with the secret that the provider returns for this context, and wraps any
 * Throwable in an EncryptionException.
 */
package com.fenvolin.lib.crypto;

import android.content.Context;

import com.fenvolin.lib.security.SecretKeyProvider;

class CipherEncryptor implements Encryptor {
    @Override
    public String encrypt(Context context, String content) throws EncryptionException {
        try {
            return AesUtil.encrypt(SecretKeyProvider.getInstance(context).getSecret(), content);
        } catch (Throwable t) {
            throw new EncryptionException(t);
        }
    }
}
