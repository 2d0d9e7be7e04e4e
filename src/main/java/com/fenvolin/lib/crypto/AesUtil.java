/*
 * Turns a text secret and a text message into an uppercase hex string and back. The secret's bytes
 * seed the key generator, the message bytes go through an AES cipher, and each output byte becomes
 * two hex digits. Decryption runs the same steps in reverse, so it needs the secret that
 * encryption used.
 */
package com.fenvolin.lib.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

class AesUtil {
    public static String encrypt(String secret, String content) throws Exception {
        // Both strings become bytes in the platform default charset, so the encrypting and
        // decrypting sides must agree on that charset.
        return bytesToHex(encrypt(generateKey(secret.getBytes()), content.getBytes()));
    }

    public static String decrypt(String secret, String content) throws Exception {
        return new String(decrypt(generateKey(secret.getBytes()), hexToBytes(content)));
    }

    // Derives a 128-bit AES key from the seed through a seeded SHA1PRNG
    private static byte[] generateKey(byte[] seed) throws Exception {
        KeyGenerator keygen = KeyGenerator.getInstance("AES");
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        random.setSeed(seed);
        keygen.init(128, random);
        SecretKey original_key = keygen.generateKey();
        return original_key.getEncoded();
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    public static byte[] hexToBytes(String hex) {
        // Two characters make one byte, and an odd last character is dropped, e.g. "ABC" gives the
        // single byte 0xAB.
        int l = hex.length() / 2;
        byte[] result = new byte[l];
        for (int i = 0; i < l; ++i)
            result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String bytesToHex(byte[] data) {
        // A null array gives an empty string, not an exception.
        if (data == null) return "";
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            appendHexByte(buf, data[i]);
        }
        return buf.toString();
    }

    private static final String HEX_DIGITS = "0123456789ABCDEF";
    private static void appendHexByte(StringBuffer buf, byte b) {
        // The high nibble comes first, and the 0xf mask drops the sign bits that >> copies in, so
        // -1 gives "FF".
        buf.append(HEX_DIGITS.charAt((b >> 4) & 0xf)).append(HEX_DIGITS.charAt(b & 0xf));
    }
}
