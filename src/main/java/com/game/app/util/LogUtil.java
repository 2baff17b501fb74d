/*
 * Writes Android debug and warning logs under one fixed tag; only debug messages get the prefix
 * last stored by setTag.
 */
package com.game.app.util;

import android.util.Log;

public final class LogUtil {
    private static String tag = "";

    public static void setTag(String s) {
        tag = s;
    }

    public static void logDebug(String message) {
        Log.d("LOG_TAG", new StringBuilder(String.valueOf(tag)).append(message).toString());
    }

    public static void logWarning(String message) {
        Log.w("LOG_TAG", message);
    }
}
