/*
 * Identity decryptor that returns its input unchanged and ignores the context.
 */
package com.fenvolin.lib.crypto;

import android.content.Context;

class PlainDecryptor implements Decryptor {
    @Override
    public String decrypt(Context context, String content) {
        return content;
    }
}
