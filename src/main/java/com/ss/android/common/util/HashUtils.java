/*
 * Hashes text with any MessageDigest algorithm and prints the digest as fixed-width lowercase hex.
 */
package com.ss.android.common.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * @return the lowercase hex digest of the UTF-8 bytes, e.g. hash(s, "MD5")
     */
    public static String hash(String text, String algorithm) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
        // BigInteger(1, ...) reads the bytes as a positive number, and the width is twice the byte
        // count. Leading zero bytes therefore keep their digits: a 16-byte MD5 digest always gives
        // 32 characters.
        return String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
    }
}
