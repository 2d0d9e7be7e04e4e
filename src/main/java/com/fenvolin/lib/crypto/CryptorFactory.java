/*
 * Maps a numeric type code to an encryptor or decryptor. Callers must pass the same code to both
 * methods, because output of the type 1 encryptor only reads back through the type 1 decryptor.
 */
package com.fenvolin.lib.crypto;

public class CryptorFactory {
    // Type 1 uses AES, any other type passes content through unchanged
    public static Encryptor createEncryptor(int type) {
        switch (type) {
            case 1:
                return new CipherEncryptor();
            case 0:
            default:
                return new PlainEncryptor();
        }
    }

    public static Decryptor createDecryptor(int type) {
        switch (type) {
            case 1:
                return new CipherDecryptor();
            case 0:
            default:
                return new PlainDecryptor();
        }
    }
}
