package com.solbetor.finder.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.app.ActivityCompat;

public final class CameraUtils {

    /**
     * The activity's permission result for the camera comes back under this request code.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 6;

    /**
     * Asks for the camera when the app does not have it yet.
     */
    public static void checkCameraPermission(Activity activity) {
        hasCameraPermission(activity, CAMERA_PERMISSION_REQUEST);
    }

    /**
     * Without the camera, a request code of 0 or more asks for it under that code; -9999 only
     * checks.
     */
    public static boolean hasCameraPermission(Activity activity, int requestCode) {
        boolean granted = activity.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        // Any negative request code only checks. Asking does not change the value returned, which
        // is the state before the request.
        if (!granted && requestCode >= 0) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        }
        return granted;
    }
}
