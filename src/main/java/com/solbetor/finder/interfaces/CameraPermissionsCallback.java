/*
 * Implemented by code that acts when camera permission is granted.
 */
package com.solbetor.finder.interfaces;

public interface CameraPermissionsCallback {
    void onCameraPermissionGranted();
}
