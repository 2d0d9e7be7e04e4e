/*
 * Contract for turning stored text back into readable text for a context.
 */
package com.fenvolin.lib.crypto;

import android.content.Context;

public interface Decryptor {
    String decrypt(Context context, String content) throws DecryptionException;
}
