/*
 * Static helpers for arithmetic, random numbers, zero padding and lenient parsing, asset texture
 * loading, a point-in-shape hit test, hashtable keys and a capped, score-sorted list merge.
 * randomBelow and randomBetween share one static Random, while randomHexString creates its own on
 * each call. loadTexture and centeredRect read their settings from Config.
 */
package com.game.app.util;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public final class MathUtils {
    private static final Random random = new Random();

    public static float halfDifference(float a, float b) {
        return (a - b) / 2f;
    }

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Makes four draws below 65536 and keeps the last element of the array HexCodec.intToBytes
     * returns for each, then hex-encodes those four bytes with HexCodec.toHex.
     */
    public static String randomHexString() {
        Random r = new Random();
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            byte[] bytes = HexCodec.intToBytes(r.nextInt(65536));
            result[i] = bytes[bytes.length - 1];
        }
        return HexCodec.toHex(result);
    }

    /**
     * E.g. ("42", 5) gives "00042"; input that is already that long or longer comes back
     * unchanged.
     */
    public static String padLeftZeros(String inputString, int length) {
        String result = inputString;
        int inputStringLength = inputString.length();
        int i = 0;
        while (i < length - inputStringLength) {
            result = "0" + result;
            i += 1;
        }
        return result;
    }

    /**
     * Halves the leftover screen space on each axis, e.g. a 480-wide screen and width 100 give x =
     * 190.
     */
    public static org.loon.framework.android.game.b.a.c centeredRect(int width, int height) {
        int x = (Config.screenWidth - width) / 2;
        int y = (Config.screenHeight - height) / 2;
        return new org.loon.framework.android.game.b.a.c(x, y, width, height);
    }

    public static org.loon.framework.android.game.b.b.c.p loadTexture(String name) {
        org.loon.framework.android.game.b.b.c.p texture;
        // Null or empty names are logged and return null, so callers get no texture.
        if (isEmpty(name)) {
            LogUtil.logDebug("getLTexture res " + name);
            return null;
        } else if (Config.debugMode) {
            return TextureManager.getInstance().getTexture(name);
        } else {
            String resourcePath = name;
            // Outside debug mode the path is prefixed, e.g. "ui/btn" becomes "assets/ui/btn".
            if (!resourcePath.startsWith("assets/")) {
                resourcePath = "assets/" + resourcePath;
            }
            if (resourcePath.endsWith(".png")) {
                LogUtil.logDebug("error name:" + resourcePath);
                resourcePath.substring(0, resourcePath.length() - 4);
            } else if (resourcePath.indexOf(".") == -1) {
                resourcePath = new StringBuilder(String.valueOf(resourcePath)).append(".png").toString();
            }
            texture = new org.loon.framework.android.game.b.b.c.p(resourcePath);
        }
        return texture;
    }

    public static void sleepMillis(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {
        }
    }

    /**
     * rect.e(screenRotation) is called first. For rotations 0, 90 and 270 the point passes only if
     * x is in [rect.b(), rect.d()) and y is in [rect.c(), rect.e()). Any other rotation uses the
     * per-edge test over the points rect.a(i) returns.
     */
    public static boolean hitTest(int x, int y, org.loon.framework.android.game.b.a.c rect, int screenRotation) {
        rect.e(screenRotation);
        if (screenRotation == 0 || screenRotation == 90 || screenRotation == 270) {
            if (x < rect.b() || x >= rect.d() || y < rect.c() || y >= rect.e()) {
                return false;
            }
            return true;
        }
        int pointCount = rect.k();
        int[] px = new int[pointCount];
        int[] py = new int[pointCount];
        for (int i = 0; i < pointCount; i++) {
            float[] point = rect.a(i);
            px[i] = (int) point[0];
            py[i] = (int) point[1];
        }
        int i = 0;
        while (i < pointCount) {
            // The mask wraps back to index 0 only when pointCount is a power of two, e.g. with
            // four points index 3 pairs with (4 & 3) = 0.
            int j = (i + 1) & (pointCount - 1);
            int edgeDx = px[i] - px[j];
            int edgeNegDy = -(py[i] - py[j]);
            if (edgeNegDy == 0 && edgeDx == 0) {
                i += 1;
            } else {
                // A cross product of zero or more on any edge rejects the point. It must therefore
                // lie strictly on the negative side of every edge whose two points differ, and a
                // point lying on an edge counts as outside.
                if (edgeNegDy * (x - px[j]) + (edgeDx * (y - py[j])) >= 0) {
                    return false;
                }
                i += 1;
            }
        }
        return true;
    }

    public static boolean containsValue(int[] sourceArray, int checkValue) {
        int j = 0;
        boolean found = false;
        while ((sourceArray != null) && (j < sourceArray.length)) {
            if (checkValue == sourceArray[j]) {
                found = true;
                break;
            }
            j++;
        }
        return found;
    }

    /**
     * Non-numeric keys become 0 through parseIntSafe, and the order follows the Hashtable's
     * iteration.
     */
    public static int[] keysToIntArray(Hashtable table) {
        Set set = table.keySet();
        Iterator it = set.iterator();
        int[] out = new int[set.size()];
        int i = 0;
        while (it.hasNext()) {
            out[i] = parseIntSafe(it.next().toString());
            i++;
        }
        return out;
    }

    /**
     * A null or empty source yields a one-row array holding only newEntry. Otherwise the merged
     * rows are ranked by their third value and the result always has 40 rows, with unused ones
     * left zero-filled. Every row needs at least three values, and rows are shared with source
     * rather than copied. E.g. a new entry that ranks below 40 stored rows is dropped.
     */
    public static int[][] topEntries(int[][] source, int[] newEntry) {
        int[][] top;
        if (source == null || source.length == 0) {
            int[][] entry = new int[1][];
            entry[0] = newEntry;
            top = entry;
        } else {
            int[][] buffer = (int[][]) Array.newInstance(int.class, new int[] { source.length + 1, source[0].length });
            for (int i = 0; i < source.length; i++) {
                buffer[i] = source[i];
            }
            buffer[buffer.length - 1] = newEntry;
            // sort descending by the third column
            for (int i = 0; i < buffer.length; i++) {
                for (int j = i + 1; j < buffer.length; j++) {
                    if (buffer[i][2] < buffer[j][2]) {
                        int[] tmp = buffer[i];
                        buffer[i] = buffer[j];
                        buffer[j] = tmp;
                    }
                }
            }
            top = (int[][]) Array.newInstance(int.class, new int[] { 40, source[0].length });
            int i = 0;
            while (true) {
                if (i >= 40 || i >= buffer.length) {
                    break;
                }
                top[i] = buffer[i];
                i++;
            }
        }
        return top;
    }

    public static int clampNonNegative(int value) {
        if (value < 0) {
            return 0;
        }
        return value;
    }

    /**
     * Arguments come as (max, min), and the result lies in [min, max), e.g. (10, 5) gives 5 to 9.
     * When max is not above min, randomBelow returns 0 and the result is min.
     */
    public static int randomBetween(int max, int min) {
        return randomBelow(max - min) + min;
    }

    /**
     * Null, empty or unparsable text gives 0, e.g. "12a" or " 7".
     */
    public static int parseIntSafe(String text) {
        int tempInt = 0;
        try {
            if (!isEmpty(text)) {
                tempInt = Integer.parseInt(text);
            }
        } catch (Exception ex) {
        }
        return tempInt;
    }

    public static String[] keysToStringArray(Hashtable table) {
        Set set = table.keySet();
        Iterator it = set.iterator();
        String[] names = new String[set.size()];
        int index = 0;
        while (it.hasNext()) {
            names[index] = it.next().toString();
            index++;
        }
        return names;
    }

    public static boolean isOverLimit(int n) {
        if (n > 999999) {
            return true;
        }
        return false;
    }

    /**
     * Whitespace-only text is not empty; only null and "" count as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.equalsIgnoreCase("");
    }

    /**
     * An n of zero or less returns 0 instead of letting Random.nextInt throw.
     */
    public static int randomBelow(int n) {
        if (n <= 0) {
            return 0;
        }
        return random.nextInt(n);
    }
}
