/*
 * Map and locale helpers. One part decides whether a camera move is large enough to matter by
 * comparing the center shift with the visible span and the zoom. The other sets a default unit
 * system once, then refines it in the background from the device's country.
 */
package com.solbetor.finder.utils;

import android.location.Location;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.objects.models.MapChangeModel;
import com.solbetor.finder.screens.StandardActivity;
import com.google.android.gms.maps.model.LatLngBounds;

public abstract class MapUtils {

    /**
     * Returns true on the first move, when no old position exists. Otherwise each axis shift is
     * divided by the visible span. For example, a 0.03° latitude shift over a 0.2° tall view gives
     * 0.15, which exceeds a 0.1 threshold. Any zoom difference also counts as a change.
     */
    public static boolean hasMapChanged(MapChangeModel change) {
        boolean isChanged = true;
        if (change.getOldPosition() != null) {
            double newMapCenterLatitude = change.getNewPosition().target.latitude;
            double newMapCenterLongitude = change.getNewPosition().target.longitude;
            LatLngBounds latLngBounds = change.getMap().getProjection().getVisibleRegion().latLngBounds;
            double distanceBetweenSouthAndNorthEast = Math.abs(latLngBounds.northeast.latitude -
                    latLngBounds.southwest.latitude);
            double distanceBetweenWestAndNorthEast = Math.abs(latLngBounds.northeast.longitude -
                    latLngBounds.southwest.longitude);
            double latitudeDifference = Math.abs(newMapCenterLatitude -
                    change.getOldPosition().target.latitude);
            double longitudeDifference = Math.abs(newMapCenterLongitude -
                    change.getOldPosition().target.longitude);
            double latitudeDifferencePontentage = latitudeDifference / distanceBetweenSouthAndNorthEast;
            double longitudeDifferencePontentage = longitudeDifference / distanceBetweenWestAndNorthEast;

            isChanged = latitudeDifferencePontentage > change.getThreshold() ||
                    longitudeDifferencePontentage > change.getThreshold() ||
                    isZoomChanged(change);
        }

        return isChanged;
    }

    /**
     * A null model or either null position is treated as a zoom change.
     */
    public static boolean isZoomChanged(MapChangeModel change) {
        return change == null || change.getNewPosition() == null || change.getOldPosition() == null ||
                change.getNewPosition().zoom != change.getOldPosition().zoom;
    }

    public static void initCountryPreference(final StandardActivity activity, final GBPreferenceManager manager) {
        // The default unit system is applied only when neither the distance unit nor the volume
        // unit has been set, with -1 meaning unset. The async detection queued with it may
        // overwrite it later; units already set are kept.
        if ((manager.getDistanceUnit() == -1) && (manager.getVolumeUnit() == -1)) {
            // Detection waits 1000 ms, while the default on the next line is written immediately.
            detectCountryAsync(activity, manager);
            manager.setUnitSystem(activity.getGBApplication().getAppSettings().getDefaultUnitSystem());
        }
    }

    /**
     * The handler only delays the start, and geocoding runs on a fresh thread because Geocoder
     * lookups block. Without location permission the location stays null, getCountryCode returns
     * null and the default unit system stays. A US code sets unit system 1, and any other
     * non-empty code sets 0.
     */
    private static void detectCountryAsync(final StandardActivity activity, final GBPreferenceManager manager) {
        activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Thread thread = new Thread() {
                    public void run() {
                        Location location = null;
                        if (PermissionUtils.hasLocationPermission(activity)) {
                            location = activity.getCurrentLocation(-9999);
                        }
                        String countryCode = LocationUtils.getCountryCode(location, activity);
                        if (!ValidationUtils.isEmpty(countryCode)) {
                            if (countryCode.equals("US")) {
                                manager.setUnitSystem(1);
                            } else {
                                manager.setUnitSystem(0);
                            }
                        }
                    }
                };

                thread.start();
            }
        }, 1000);
    }
}
