package com.solbetor.beacons.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

/**
 * Checks on the platform version and the device's features.
 */
public class FeatureUtils {

    private FeatureUtils() {
    }

    public static boolean isLollipopOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isKitKatOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns the lower case type name of the active network, such as "wifi" or "mobile",
     * or an empty string when there is none.
     *
     * @param context context used to reach the connectivity service
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both end in the empty string, never
        // null.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Locale.US keeps the lower-casing free of the device language, so "WIFI" becomes "wifi"
        // on any device.
        return info == null ? "" : info.getTypeName().toLowerCase(Locale.US);
    }
}
