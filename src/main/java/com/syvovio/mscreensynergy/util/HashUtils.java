package com.syvovio.mscreensynergy.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtils {

    /**
     * MD5 of the text as 32 hex digits
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
