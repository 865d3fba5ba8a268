/*
 * Hashes text with SHA-256 into a fixed-length hex string.
 */
package com.solbetor.finder.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GBSecurityUtils {

    /**
     * SHA-256 of the UTF-8 text as 64 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest a positive number, and %064x pads with leading zeros, so a
            // digest that starts with zero bytes still gives 64 digits.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
