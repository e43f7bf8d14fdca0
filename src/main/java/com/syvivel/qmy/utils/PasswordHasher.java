/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hex.
 */
package com.syvivel.qmy.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密
 */
public class PasswordHasher {

    /**
     * 返回UTF-8字节的MD5值，32位小写十六进制，如 hash("123456") = "e10adc3949ba59abbe56e057f20f883e"
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            // Each of the 16 digest bytes becomes two hex digits, high nibble first, which gives
            // 32 characters.
            for (byte b : bytes) {
                // The mask is needed because bytes are signed: (byte)0xE1 >> 4 is -2, and -2 & 0xf
                // is 14, which gives 'e'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Checked exceptions are rethrown unchecked so callers need no try block; MD5 and
            // UTF-8 are required on every Java platform.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
