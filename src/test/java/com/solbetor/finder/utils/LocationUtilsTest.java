/*
 * Checks the distance, unit and compass-direction helpers with fixed coordinates. It also checks
 * that the country check run at start, given a simulated location and a geocoder shadow, leaves an
 * already chosen distance unit alone.
 */
package com.solbetor.finder.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.screens.StandardActivity;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    @Test
    public void distancesInMilesAndCompassDirectionsWithinAnEighthOfTheAxes() {
        // One degree of longitude along the equator is about 69.17 miles.
        assertEquals(69.17, LocationUtils.distanceMiles(0, 0, 0, 1), 0.01);
        assertEquals(1.609344, LocationUtils.milesToKm(1), 1e-9);

        AppSettings settings = ((GBApplication) RuntimeEnvironment.getApplication()).getAppSettings();
        assertEquals("N", LocationUtils.getCompassDirection(35, -97, 36, -97, settings));
        assertEquals("NE", LocationUtils.getCompassDirection(35, -97, 36, -96, settings));
        // From 35,-97 to 34.7,-97.3 is about 33 km south and 27 km west, about 39 degrees from
        // south and too far from either axis, so the result is SW.
        assertEquals("SW", LocationUtils.getCompassDirection(35, -97, 34.7, -97.3, settings));
        // 9 km east against 111 km south is within 22.5 degrees of south.
        assertEquals("S", LocationUtils.getCompassDirection(35, -97, 34, -96.9, settings));
        assertEquals("W", LocationUtils.getCompassDirection(35, -97, 35, -98, settings));
        // The same point as start and end gives an empty direction.
        assertEquals("", LocationUtils.getCompassDirection(35, -97, 35, -97, settings));
    }

    /**
     * A bare StandardActivity subclass, so initCountryPreference gets an activity of that type.
     */
    public static class Screen extends StandardActivity {
    }

    /** A geocoder that finds every location in the US. */
    @Implements(Geocoder.class)
    public static class UsGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryCode("US");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = UsGeocoder.class)
    public void theCountryFoundAtStartKeepsTheUnitsAlreadyChosen() throws Exception {
        GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the check can read the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.5);
        here.setLongitude(-97.6);
        // The location manager reports this simulated location to the check.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        GBPreferenceManager manager = new GBPreferenceManager(app);
        // Unit system 0 is chosen before the check runs.
        manager.setUnitSystem(0);
        MapUtils.initCountryPreference(Robolectric.setupActivity(Screen.class), manager);
        // One second of looper time for the check's callbacks, then up to 20 polls of 50 ms of
        // real time in case the unit changes on another thread; the loop ends early only if it
        // does change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 20 && manager.getDistanceUnit() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, manager.getDistanceUnit());
    }
}
