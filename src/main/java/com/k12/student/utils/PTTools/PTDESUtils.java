/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package com.k12.student.utils.PTTools;

import java.security.MessageDigest;

public class PTDESUtils {
    /**
     * 32 位小写 MD5
     */
    public static String getMyMD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d)
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // Reached only if MD5 or UTF-8 is unavailable, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
