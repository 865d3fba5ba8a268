package com.google.android.gms.common.util;

import android.os.Build;

/**
 * Platform version checks for zzj, one per API level that its callers target.
 */
public final class zzt {
    public static boolean isAtLeastKitKatWatch() {
        return Build.VERSION.SDK_INT >= 20;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
