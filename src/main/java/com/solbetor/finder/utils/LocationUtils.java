/*
 * Location helpers for screens built on StandardActivity: compass bearing text, mile distances,
 * coordinate formatting, and a permission and Google Play services flow that returns a last known
 * fix. tryGetLocation is the entry point of that flow. It hands off to fetchLocation, which either
 * reads the fused location and starts periodic updates on the way, or walks the user through the
 * permission request. Along the way it records requested and granted flags in GBPreferenceManager,
 * and handleDeniedPermission later reads the requested flag to detect a permanent denial. The id
 * passed through chooses which message key a dialog or toast uses.
 */
package com.solbetor.finder.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.screens.StandardActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("HardCodedStringLiteral")
public final class LocationUtils {

    /**
     * Builds the abbreviation from point 1 toward point 2. It measures the east-west leg along
     * latitude1 and the north-south leg along longitude1. An axis contributes only when its leg is
     * at least tan(22.5°), about 0.414, times the other leg. For example, 1000 m east and 300 m
     * north give 300 < 414, so only the east abbreviation is returned. Legs of 1000 m and 800 m
     * pass both tests and yield the north or south part first, then east or west. Identical points
     * return an empty string.
     */
    public static String getCompassDirection(double latitude1, double longitude1,
                                             double latitude2, double longitude2, AppSettings settings) {

        Location location1 = new Location("");
        Location location2 = new Location("");

        location1.setLatitude(latitude1);
        location1.setLongitude(longitude1);
        // Point 2 keeps latitude1 here, so this first distance is purely the east-west leg.
        location2.setLatitude(latitude1);
        location2.setLongitude(longitude2);

        double distanceX = location1.distanceTo(location2);

        // Point 2 moves back to longitude1, so this second distance is purely the north-south leg.
        location2.setLatitude(latitude2);
        location2.setLongitude(longitude1);

        double distanceY = location1.distanceTo(location2);

        String cardinals = "";

        double tangence = Math.tan(Math.toRadians(22.5));

        // Even when the vertical leg is large enough, equal latitudes add nothing.
        if (distanceY >= distanceX * tangence) {

            if (latitude2 > latitude1) {
                cardinals += settings.getNorthAbbreviation();
            }
            else if (latitude2 < latitude1) {
                cardinals += settings.getSouthAbbreviation();
            }
        }

        // Mirrors the test above for the east-west axis. Both tests may pass, which produces a
        // combined diagonal.
        if (distanceX >= distanceY * tangence) {

            if (longitude2 > longitude1) {
                cardinals += settings.getEastAbbreviation();
            }
            else if (longitude2 < longitude1) {
                cardinals += settings.getWestAbbreviation();
            }
        }

        return cardinals;
    }

    /**
     * Takes the platform distance in metres, then divides by 1000 and by 1.609344 km per mile, so
     * 1609.344 m returns 1.0.
     */
    public static double distanceMiles(double latitude1, double longitude1,
                                       double latitude2, double longitude2) {
        float results[] = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return (results[0]) / 1000.0f / 1.609344;
    }

    /**
     * Multiplies by the same factor that distanceMiles divides by.
     */
    public static double milesToKm(double miles) {
        return miles * 1.609344;
    }

    public static String formatCoordinates(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Two spaces separate latitude and longitude, and each is passed through formatDegrees.
        return formatDegrees(latitude) + "  " + formatDegrees(longitude);
    }

    private static String formatDegrees(double degrees) {
        return UIUtils.formatNumber(degrees, 4, true) + "°";
    }

    public static boolean hasCoordinates(Location location) {

        // A value of exactly 0 in either axis counts as missing, which also covers points lying on
        // the equator or the prime meridian.
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    /**
     * Returns the last known fix or null. Null also comes back when the client is absent or
     * disconnected, while the permission flow is running, or when an exception from fetchLocation
     * is logged and swallowed.
     */
    public static Location tryGetLocation(GoogleApiClient googleApiClient, StandardActivity activity,
                                        boolean silent, int id, LocationListener locationListener) {

        Location location = null;

        if (googleApiClient != null && googleApiClient.isConnected()) {
            try {
                location = fetchLocation(googleApiClient, activity, silent, id, locationListener);
            }
            catch (Exception e) {
                Log.e("Location", e.getMessage(), e);
            }
        }

        return location;
    }

    private static Location fetchLocation(GoogleApiClient googleApiClient, StandardActivity activity,
                                   boolean silent, int id, LocationListener locationListener) {

        Location location = null;

        final GBPreferenceManager prefs = activity.getPreferenceManager();
        // The app-wide location client is passed down as a backup, and it must be connected before
        // updates are requested on the given client.
        GoogleApiClient appLocationApiClient = activity.getGBApplication().getLocationApiClient();
        // With permission, Marshmallow-or-above devices take the path that also records the grant
        // and warns when location is off. Older versions read a fix only when the stored
        // preference allows it.
        if (PermissionUtils.hasLocationPermission(activity)) {
            if (DeviceUtils.isMarshmallowOrAbove()) {
                location = getLocationWithToast(googleApiClient, activity, id, prefs, appLocationApiClient, locationListener);
            }
            else {
                location = getLocationIfAllowed(googleApiClient, prefs, appLocationApiClient, locationListener);
            }
        }
        else if (!showPermissionDialog(activity, silent, id, prefs)) {
            requestLocationPermission(activity, silent, prefs);
        }

        return location;
    }

    /**
     * Asks for the location permission when the app does not have it yet.
     */
    public static void checkLocationPermission(StandardActivity activity) {
        if (!PermissionUtils.hasLocationPermission(activity)) {
            requestLocationPermission(activity, false, activity.getPreferenceManager());
        }
    }

    /**
     * Silent calls do nothing. Otherwise the requested flag is stored before asking for fine and
     * coarse access with request code 5, which lets handleDeniedPermission act on the outcome
     * later.
     */
    private static void requestLocationPermission(final StandardActivity activity, boolean silent, final GBPreferenceManager prefs) {
        if (!silent) {
            if (prefs != null) {
                prefs.setLocationPermissionRequested(true);
            }

            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 5);

        }
    }

    /**
     * Returns true only when a non-cancelable rationale dialog was shown, and its positive button
     * repeats the permission request. The granted flag is cleared as soon as the dialog appears,
     * while the requested flag is set only if the user confirms.
     */
    private static boolean showPermissionDialog(final StandardActivity activity, boolean silent, int id, final GBPreferenceManager prefs) {
        boolean isDialogShown = false;

        if (!silent && PermissionUtils.shouldShowLocationRationale(activity)) {
            // The message key depends on id through getNearMeErrorKey.
            final MaterialDialog dialog = DialogFactory.createNonCancelableDialog(
                    DialogFactory.getMessage(getNearMeErrorKey(id)), activity);

            dialog.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (prefs != null) {
                        prefs.setLocationPermissionRequested(true);
                    }

                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
                }
            });

            dialog.show();

            if (prefs != null) {
                prefs.setLocationPermissionGranted(false);
            }

            isDialogShown = true;
        }

        return isDialogShown;
    }

    /**
     * Reads the fused last location only when device location is on and the permission check
     * returns granted, and returns null otherwise. Unlike tryGetLocation, it neither checks that
     * the client is connected nor starts updates.
     */
    public static Location getLocationIfEnabled(GoogleApiClient googleApiClient, Context context) {
        return isLocationEnabled(context) && PermissionUtils.checkLocationPermission(context) ==
                PackageManager.PERMISSION_GRANTED ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
    }

    /**
     * Used on the pre-Marshmallow path, and prefs must be non-null here. Nothing is read and null
     * is returned when the stored preference disallows location.
     */
    private static Location getLocationIfAllowed(GoogleApiClient googleApiClient, GBPreferenceManager prefs,
                                          GoogleApiClient appLocationApiClient,
                                          LocationListener locationListener) {
        Location location = null;
        if (prefs.isLocationAllowed()) {
            requestUpdatesWhenConnected(googleApiClient, locationListener, appLocationApiClient);

            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }

        return location;
    }

    /**
     * Starts updates, marks the permission as granted, and shows the toast chosen by id when
     * device location is off. It still returns the fused last location, which may be null.
     */
    private static Location getLocationWithToast(GoogleApiClient googleApiClient, StandardActivity activity,
                                                 int id, GBPreferenceManager prefs, GoogleApiClient appLocationApiClient,
                                                 LocationListener locationListener) {
        requestUpdatesWhenConnected(googleApiClient, locationListener, appLocationApiClient);

        if (prefs != null) {
            prefs.setLocationPermissionGranted(true);
        }

        if (!isLocationEnabled(activity)) {
            ToastFactory.showToast(activity, getErrorMessageKey(id),
                    activity.getGBApplication().getAppSettings().getToastDuration());
        }

        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    /**
     * When the backup client exists but is not connected, only that client is connected and no
     * update request is made in this call. A later call, once it is connected, reaches
     * requestLocationUpdates.
     */
    private static void requestUpdatesWhenConnected(GoogleApiClient googleApiClient,
                                             LocationListener locationListener, GoogleApiClient backupGoogleApiClient) {
        if (backupGoogleApiClient != null && !backupGoogleApiClient.isConnected()) {
            backupGoogleApiClient.connect();
        }
        else {
            requestLocationUpdates(googleApiClient, locationListener);
        }
    }

    /**
     * A disconnected client is only asked to connect, so updates start on a later call. A
     * connected client gets high-accuracy updates every 5000 ms, delivered to locationListener.
     */
    public static void requestLocationUpdates(GoogleApiClient googleApiClient,
                                              LocationListener locationListener) {
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(5000L);

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
        }
    }

    /**
     * KitKat and above read the LOCATION_MODE setting. A missing setting leaves the mode at 0, the
     * value of LOCATION_MODE_OFF, so it reads as disabled. Older releases treat any non-empty
     * allowed-providers string as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        boolean enabled = false;

        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            enabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }
        else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            enabled = !TextUtils.isEmpty(locationProviders);
        }

        return enabled;
    }

    /**
     * Checks whether the device offers a GPS provider at all, whether or not it is switched on. A
     * missing LocationManager or provider list gives false.
     */
    public static boolean hasGpsProvider(Context context) {
        boolean hasGpsProvider = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            List<String> providers = locationManager.getAllProviders();
            if (providers != null) {
                hasGpsProvider = providers.contains(LocationManager.GPS_PROVIDER);
            }
        }

        return hasGpsProvider;
    }

    /**
     * Reverse-geocodes at most one address and returns its country code. This is a blocking
     * lookup. A null location, an IOException or an empty result all give null.
     */
    public static String getCountryCode(Location location, Context context) {
        if (location == null) {
            return null;
        }

        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (addresses != null && addresses.size() >= 1) {
            return addresses.get(0).getCountryCode();
        }

        return null;
    }

    /**
     * Id 8 selects its own key, and every other id falls back to the generic key. This key is used
     * for the toast shown when location is off.
     */
    public static String getErrorMessageKey(int id) {
        String errorKey;

        switch (id) {
            case 8:
                errorKey = "LocationServicesCheckInErrorMessage";
                break;
            default:
                errorKey = "mainscreen|gps_error";
                break;
        }

        return errorKey;
    }

    /**
     * Same as getErrorMessageKey except that id 1 also has a dedicated key. This key is used for
     * the rationale dialog.
     */
    private static String getNearMeErrorKey(int id) {
        String errorKey;

        switch (id) {
            case 1:
                errorKey = "LocationServicesNearMeErrorMessage";
                break;
            case 8:
                errorKey = "LocationServicesCheckInErrorMessage";
                break;
            default:
                errorKey = "mainscreen|gps_error";
                break;
        }
        return errorKey;
    }

    /**
     * Acts only after a request has been recorded in preferences. If the system no longer wants a
     * rationale for fine location, the activity is told the permission is denied for good.
     */
    public static void handleDeniedPermission(StandardActivity activity) {
        // Should we show an explanation?
        GBPreferenceManager preferenceManager = activity.getPreferenceManager();
        if (preferenceManager != null && preferenceManager.isLocationPermissionRequested()) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Never ask again selected, or device policy prohibits the app from having that permission.
                activity.onLocationPermissionDenied();
            }
        }
    }
}
