package com.google.android.gms.common.util;

import android.os.Build;

/**
 * Platform version checks for zzj, one per API level that its callers target.
 */
public final class zzt {
    public static boolean h() {
        return Build.VERSION.SDK_INT >= 20;
    }

    public static boolean j() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean l() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
