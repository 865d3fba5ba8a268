package com.solbetor.finder.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import com.solbetor.finder.application.GBApplication;

public final class DeviceUtils {

    /**
     * Location is a runtime permission from Marshmallow on.
     */
    public static boolean isLocationPermissionRequired() {
        return isMarshmallowOrAbove();
    }

    /**
     * A device without a GPS receiver is not told about missing locations.
     */
    public static boolean isLocationErrorSuppressed() {
        LocationManager locationManager = (LocationManager) GBApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // No location service at all is taken as no GPS, so errors are suppressed then as well.
        return locationManager == null || !locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean isMarshmallowOrAbove() {
        // SDK level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLollipopOrLater() {
        // SDK level 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLollipopOrHigher() {
        // Same test as isLollipopOrLater.
        return isLollipopOrLater();
    }

    /**
     * The push-notification token; this app registers with no push service, so it has none.
     */
    public static String getDeviceToken() {
        return "";
    }

    /**
     * The app's version code: cached images are dropped when it changes.
     */
    public static int getCacheVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package cannot be found; a change to 0 from a stored code also counts as
            // a change and drops the cached images.
            return 0;
        }
    }
}
