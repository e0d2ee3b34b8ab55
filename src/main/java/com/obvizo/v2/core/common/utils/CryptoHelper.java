/*
 * Hashes strings to hex and encrypts them with RSA under a public key embedded as Base64; both
 * encode the text as UTF-8 first.
 */
package com.obvizo.v2.core.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoHelper {

    private static final String TAG = CryptoHelper.class.getSimpleName();

    // X.509 public key of the app (RSA 2048); its private half is not in the app.
    private static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt40bERxOVDGbCDWHxBqgRTywL/pHHX3JTq8NRadwII8wSkthLz1AwTHjU2/YxUyyLrDwSvwLsk3WXdlQ0tsNmPJ7x4XIIBBOudBoFfq15BWsbgYBHGM3UkE4H5OYUZ6gC+UDYHOgWbAmqj+/5OFQEGOr8wZSq3b8hxbS5tDKnNrLsQGIQU587sTmCND9y2uCK97jun1OeXh0URMCVEYmOGj7jdj3ijUfwlWWDlVRTztT9I0ItFyeMnnNjskfoCH+SE+rxVf3V/5aIhsPVYXMmCRPPiKpyeXDsg5i6OaYCdBCQ2ZOJxxix2AuIjfdBZoQMKzeLPHqSTQp2P8OPEXGzwIDAQAB";

    /**
     * Upper-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String s) {
        return hash("MD5", s).toUpperCase();
    }

    /**
     * Same digest as md5 but in lower case: 32 hex characters for MD5's 16 bytes.
     */
    public static String toMD5(String s) {
        return hash("MD5", s);
    }

    /**
     * Lower-case hex of the 20-byte SHA-1 digest, which is 40 characters.
     */
    public static String toSHA1(String s) {
        return hash("SHA-1", s);
    }

    /**
     * RSA/PKCS#1 encryption under the app public key, as Base64; null if it fails.
     */
    public static String encryptRSA(String s) {
        try {
            // The key is decoded and rebuilt on every call. A null input, or one too long for a
            // single RSA block, throws inside the try and gives null.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP keeps the Base64 output on one line.
            return Base64.encodeToString(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    private static String hash(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two hex digits. Formatter treats a negative byte as unsigned, so
            // -1 gives "ff" and 10 gives "0a".
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Failures, including a null input, surface as an unchecked IllegalStateException
            // rather than as null.
            throw new IllegalStateException(e);
        }
    }
}
