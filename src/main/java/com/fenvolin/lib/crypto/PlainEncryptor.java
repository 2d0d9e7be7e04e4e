/*
 * Identity encryptor that returns its input unchanged and ignores the context.
 */
package com.fenvolin.lib.crypto;

import android.content.Context;

class PlainEncryptor implements Encryptor {
    @Override
    public String encrypt(Context context, String content) {
        return content;
    }
}
