/*
 * Thin wrappers over android.util.Log that write debug, info and error entries under a tag.
 */
package com.solbetor.finder.utils;

import android.util.Log;

public final class LogUtils {

    public static void d(String tag, String message) {
        // String.valueOf logs a null message as the text null.
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
