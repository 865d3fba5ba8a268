package com.google.android.gms.common.util;

import android.os.Build;

/**
 * Platform version checks for DeviceProperties, one per API level that its callers target.
 */
public final class PlatformVersion {
    public static boolean isAtLeastKitKatWatch() {
        // Checks the API level of the device running the app, not the SDK the app was built
        // against.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isAtLeastLollipop() {
        // Checks the API level of the device running the app.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastNougat() {
        // Checks the API level of the device running the app.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
