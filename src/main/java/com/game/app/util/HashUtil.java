/*
 * MD5-hashes a string's UTF-8 bytes into hex text; any exception, null input included, returns an
 * empty string.
 */
package com.game.app.util;

import java.security.MessageDigest;

public final class HashUtil {
    public static String hash(String s) {
        try {
            return HexCodec.toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
