/*
 * Encrypts and decrypts strings with AES, turning ciphertext into uppercase hex and back. Both
 * directions derive the key the same way on every call: the stored key for the kid in GlobalParams
 * is read through SafeUtil, and each byte is shifted right by one. The result then seeds a
 * SHA1PRNG SecureRandom that drives a 128-bit KeyGenerator. Either method returns its input
 * unchanged when it is empty, when no key is found, or after logging any exception.
 */
package com.qualator.boostbus;

import android.text.TextUtils;

import com.geili.fenvolin.util.SafeUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {

    /**
     * 加密。core方法
     *
     * @param content
     * @return
     */
    public static String encrypt(String content) {
        try {
            String str = content;
            if (!TextUtils.isEmpty(content)) {
                String password = transferPassword(SafeUtil.readKey(GlobalParams.getInstance().getContext(), GlobalParams.getInstance().getKid()));
                if (!TextUtils.isEmpty(password)) {
                    KeyGenerator kgen = KeyGenerator.getInstance("AES");
                    SecureRandom random = SecureRandom.getInstance("SHA1PRNG",
                            "Crypto");
                    // The seed is set before the generator produces anything, which ties the
                    // generated key to the password rather than to fresh randomness.
                    random.setSeed(password.getBytes());
                    kgen.init(128, random);
                    SecretKey secretKey = kgen.generateKey();

                    byte[] enCodeFormat = secretKey.getEncoded();
                    SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
                    // Plain "AES" leaves mode and padding to the provider default; decrypt asks
                    // for the same transformation so the two sides match.
                    Cipher cipher = Cipher.getInstance("AES");// 2.创建密码器

                    byte[] byteContent = content.getBytes();
                    cipher.init(Cipher.ENCRYPT_MODE, key);// 3.初始化
                    byte[] result = cipher.doFinal(byteContent);
                    // Each ciphertext byte becomes two hex digits, so 16 bytes come back as a
                    // 32-character string.
                    str = parseByte2HexStr(result);
                }
            }
            return str;
        } catch (Exception e) {
            BoostBusLogger.getInstance().error(BoostBusLogger.TAG, e);
        }
        // Reached only when a step above threw; the caller gets the original content back.
        return content;
    }

    /**
     * 解密
     *
     * @param content 待解密内容
     * @return
     */
    public static String decrypt(String content) {

        try {
            String str = content;
            if (!TextUtils.isEmpty(content)) {
                String password = transferPassword(SafeUtil.readKey(GlobalParams.getInstance().getContext(), GlobalParams.getInstance().getKid()));

                if (!TextUtils.isEmpty(password)) {
                    KeyGenerator kgen = KeyGenerator.getInstance("AES");
                    SecureRandom random = SecureRandom.getInstance("SHA1PRNG",
                            "Crypto");
                    random.setSeed(password.getBytes());
                    kgen.init(128, random);
                    SecretKey secretKey = kgen.generateKey();
                    byte[] enCodeFormat = secretKey.getEncoded();
                    SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
                    Cipher cipher = Cipher.getInstance("AES");// 2.创建密码器

                    // Expects the hex text encrypt produces; a non-hex character throws
                    // NumberFormatException, which the catch turns into returning the input.
                    byte[] encrypted = parseHexStr2Byte(content);
                    cipher.init(Cipher.DECRYPT_MODE, key);// 3.初始化
                    byte[] result = cipher.doFinal(encrypted);
                    // Decodes with the platform default charset, the same one encrypt used in
                    // getBytes.
                    str = new String(result);
                }
            }
            return str;
        } catch (Exception e) {
            BoostBusLogger.getInstance().error(BoostBusLogger.TAG, e);
        }
        return content;
    }


    /**
     * 将二进制转换成16进制
     *
     * @param buf
     * @return
     */
    private static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking keeps negative bytes positive, so byte -1 gives ff rather than ffffffff;
            // single digits get a leading zero, so 10 becomes 0a and then 0A.
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }


    /**
     * 将16进制转换为二进制
     *
     * @param hexStr
     * @return
     */
    private static byte[] parseHexStr2Byte(String hexStr) {
        // Empty input gives null; decrypt never reaches this with an empty string because it
        // checks first.
        if (hexStr.length() < 1) {
            return null;
        }
        // Two characters make one byte, for example 4F gives 4 * 16 + 15 = 79; with odd length the
        // last character is ignored because the loop stops at length / 2.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
                    16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }


    private static String transferPassword(String password) {
        String pwd = null;
        // A null or empty key gives null, which both callers treat as no key and return the input
        // unchanged.
        if (!TextUtils.isEmpty(password)) {
            byte[] buffer = password.getBytes();
            for (int i = 0; i < buffer.length; i++) {
                // Shifts with sign extension; for ASCII this halves the code, for example b (98)
                // becomes 49, the digit 1.
                buffer[i] = (byte) (buffer[i] >> 1);
            }
            pwd = new String(buffer);
        }
        return pwd;
    }
}
