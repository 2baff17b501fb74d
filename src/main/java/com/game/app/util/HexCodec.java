/*
 * Builds static lookup tables once at class load. Uses them to render byte arrays as uppercase
 * hexadecimal text and to split an int into its four bytes, most significant first.
 */
package com.game.app.util;

/**
 * Hexadecimal utilities.
 * 
 * <ul>
 *   <li>Encode bytes to uppercase hex strings via {@link #toHex}.</li>
 *   <li>Convert integers to byte arrays via {@link #intToBytes}.</li>
 * </ul>
 */
public final class HexCodec {

    /**
     * Indexed by character code: each ASCII digit and each letter a–f or A–F maps to its value
     * 0–15, and every other slot holds -1.
     */
    private static final byte[] decodeTable = new byte[255];
    private static final char[] hexDigitsUpper = new char[16];
    public static final char[] hexDigitsLower;

    static {
        hexDigitsLower = "0123456789abcdef".toCharArray();

        for (int i = 0; i < 255; i++) {
            decodeTable[i] = -1;
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0');
        }
        for (int i = 'F'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (10 + i - 'A');
        }
        for (int i = 'f'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (10 + i - 'a');
        }
        for (int i = 0; i < 10; i++) {
            hexDigitsUpper[i] = (char) (i + '0');
        }
        for (int i = 10; i <= 15; i++) {
            hexDigitsUpper[i] = (char) ((i + 'A') - 10);
        }
    }

    /**
     * Returns null for a null array; otherwise it writes two characters per byte, high nibble
     * first, so {0x0A, -1} gives "0AFF".
     */
    public static String toHex(byte[] buf) {
        if (buf != null) {
            int l = buf.length;
            char[] out = new char[l * 2];
            int j = 0;
            for (int i = 0; i < l; i++) {
                int v = buf[i];
                // Bytes are signed, so -1 becomes 255 here; without this, v >> 4 would be negative
                // and would index outside the digit table.
                if (v < 0) {
                    v += 256;
                }
                out[j++] = hexDigitsUpper[v >> 4];
                out[j++] = hexDigitsUpper[v & 0xf];
            }
            return new String(out);
        }
        return null;
    }

    public static byte[] intToBytes(int value) {
        // Big-endian order: 0x01020304 yields {1, 2, 3, 4}.
        return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
    }
}
