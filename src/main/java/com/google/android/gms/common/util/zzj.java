package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.zzg;

/**
 * A utility class for determining device types on Android devices.
 */
public final class zzj {
    private static Boolean a;
    private static Boolean b;
    private static Boolean c;

    public static boolean a() {
        boolean zzayx = zzg.zzayx;
        return "user".equals(Build.TYPE);
    }

    @TargetApi(20)
    public static boolean a(Context context) {
        // The result is cached after the first call, so later calls ignore the context passed in;
        // a feature check only runs when the zzt.h() gate holds.
        if (a == null) {
            a = Boolean.valueOf(zzt.h() && context.getPackageManager().hasSystemFeature("android.hardware.type.watch"));
        }
        return a.booleanValue();
    }

    @TargetApi(24)
    public static boolean b(Context context) {
        // When zzt.l() is false, any watch qualifies; otherwise the "cn.google" feature must also
        // be present.
        return (!zzt.l() || c(context)) && a(context);
    }

    @TargetApi(21)
    public static boolean c(Context context) {
        if (b == null) {
            b = Boolean.valueOf(zzt.j() && context.getPackageManager().hasSystemFeature("cn.google"));
        }
        return b.booleanValue();
    }

    public static boolean d(Context context) {
        // The result is cached in a static field for the process, with no API-level gate, unlike
        // the other checks.
        if (c == null) {
            c = Boolean.valueOf(context.getPackageManager().hasSystemFeature("android.hardware.type.iot"));
        }
        return c.booleanValue();
    }
}
