/*
 * Checks the fine location permission for the running app and tells whether its rationale should
 * be shown.
 */
package com.solbetor.finder.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtils {

    public static boolean hasLocationPermission(Activity activity) {
        return checkLocationPermission(activity) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowLocationRationale(Activity activity) {
        // True when the app asked for the permission before and the user denied it without
        // choosing not to be asked again.
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * PERMISSION_GRANTED or PERMISSION_DENIED for the fine location.
     */
    public static int checkLocationPermission(Context context) {
        // Checks against this process's own pid and uid, so the answer is for the running app.
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid());
    }
}
