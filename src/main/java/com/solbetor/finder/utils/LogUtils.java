package com.solbetor.finder.utils;

import android.util.Log;

public final class LogUtils {

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
