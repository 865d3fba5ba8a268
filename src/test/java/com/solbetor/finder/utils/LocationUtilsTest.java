package com.solbetor.finder.utils;

import static org.junit.Assert.assertEquals;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    @Test
    public void distancesInMilesAndCompassDirectionsWithinAnEighthOfTheAxes() {
        assertEquals(69.17, LocationUtils.distanceMiles(0, 0, 0, 1), 0.01);
        assertEquals(1.609344, LocationUtils.milesToKm(1), 1e-9);

        AppSettings settings = ((GBApplication) RuntimeEnvironment.getApplication()).getAppSettings();
        assertEquals("N", LocationUtils.getCompassDirection(35, -97, 36, -97, settings));
        assertEquals("NE", LocationUtils.getCompassDirection(35, -97, 36, -96, settings));
        assertEquals("SW", LocationUtils.getCompassDirection(35, -97, 34.7, -97.3, settings));
        // 9 km east against 111 km south is within 22.5 degrees of south.
        assertEquals("S", LocationUtils.getCompassDirection(35, -97, 34, -96.9, settings));
        assertEquals("W", LocationUtils.getCompassDirection(35, -97, 35, -98, settings));
        assertEquals("", LocationUtils.getCompassDirection(35, -97, 35, -97, settings));
    }
}
