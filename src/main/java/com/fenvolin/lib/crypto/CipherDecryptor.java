/*
 * Decrypts hex text with the secret that the provider returns for this context, and wraps any
 * Throwable in a DecryptionException.
 */
package com.fenvolin.lib.crypto;

import android.content.Context;

import com.fenvolin.lib.security.SecretKeyProvider;

class CipherDecryptor implements Decryptor {
    @Override
    public String decrypt(Context context, String content) throws DecryptionException {
        try {
            return AesUtil.decrypt(SecretKeyProvider.getInstance(context).getSecret(), content);
        } catch (Throwable t) {
            throw new DecryptionException(t);
        }
    }
}
