package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/**
 * A utility class for determining device types on Android devices.
 */
public final class DeviceProperties {
    /**
     * Null means not yet checked. Once set, the value is kept for the life of the process.
     */
    private static Boolean wearable;
    private static Boolean cnGoogle;
    private static Boolean iot;

    public static boolean isUserBuild() {
        // True only for builds of type "user", not "userdebug" or "eng".
        return "user".equals(Build.TYPE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public static boolean isWearable(Context context) {
        // The result is cached after the first call, so later calls ignore the context passed in;
        // a feature check only runs when the PlatformVersion.isAtLeastKitKatWatch() gate holds.
        if (wearable == null) {
            wearable = Boolean.valueOf(PlatformVersion.isAtLeastKitKatWatch() && context.getPackageManager().hasSystemFeature("android.hardware.type.watch"));
        }
        return wearable.booleanValue();
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static boolean isWearableWithoutPlayStore(Context context) {
        // When PlatformVersion.isAtLeastNougat() is false, any watch qualifies; otherwise the "cn.google"
        // feature must also be present.
        return (!PlatformVersion.isAtLeastNougat() || hasCnGoogleFeature(context)) && isWearable(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasCnGoogleFeature(Context context) {
        // Cached like isWearable. Below Lollipop it is false without asking the package manager.
        if (cnGoogle == null) {
            cnGoogle = Boolean.valueOf(PlatformVersion.isAtLeastLollipop() && context.getPackageManager().hasSystemFeature("cn.google"));
        }
        return cnGoogle.booleanValue();
    }

    public static boolean isIot(Context context) {
        // The result is cached in a static field for the process, with no API-level gate, unlike
        // the other checks.
        if (iot == null) {
            iot = Boolean.valueOf(context.getPackageManager().hasSystemFeature("android.hardware.type.iot"));
        }
        return iot.booleanValue();
    }
}
