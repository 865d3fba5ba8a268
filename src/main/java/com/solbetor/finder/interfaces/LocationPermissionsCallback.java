/*
 * Implemented by code that acts when location permission is granted.
 */
package com.solbetor.finder.interfaces;

public interface LocationPermissionsCallback {
    void onLocationPermissionGranted();
}
