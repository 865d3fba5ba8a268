/*
 * Tests three map controllers on a bare StandardActivity. DirectionsController gets a station from
 * the FinderApiServer and builds a directions URL from the last location. FavoritesMapController
 * sends the saved favourite stations to a station map. NearMeMapController opens a map at the last
 * location. setUp starts a new server for each test, saves its URL as "BaseUrl" and grants
 * location permissions before building the screen, and stopServer stops the server afterwards.
 * Failures surface as toasts, read through ShadowToast.
 */
package com.solbetor.finder.controllers.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.standin.FinderApiServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A station's directions, the favourites' map and the near-me map, opened from a screen with the
 * stand-in server's stations and the device's last location.
 */
@RunWith(RobolectricTestRunner.class)
public class MapCommandsTest {
    private final GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
    private FinderApiServer server;
    private StandardActivity screen;

    public static class Screen extends StandardActivity {
    }

    @Before
    public void setUp() throws Exception {
        server = new FinderApiServer();
        app.getDbWrapper().saveSetting("BaseUrl", 0, server.getBaseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The simulated fix becomes the location manager's last known GPS location, with the
        // current time as its timestamp.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** Runs the main looper until the screen starts an activity or a toast shows. */
    private Intent nextStarted() throws InterruptedException {
        // Stops at the first started activity or any toast, up to 300 rounds of 100 ms looper time
        // (30 s simulated). Peeking leaves the intent in place for the final get. A toast left
        // from earlier makes this return at once unless ShadowToast is reset.
        for (int i = 0; i < 300 && shadowOf(screen).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void directionsGoFromTheLastLocationToTheStation() throws Exception {
        setLocation(35.5, -97.6);
        new DirectionsController("101", screen).requestStationDetails();
        Intent directions = nextStarted();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // saddr is the simulated location, and daddr is station 101's position as the server
        // returns it.
        assertEquals("https://maps.google.com/maps?saddr=35.5,-97.6&daddr=35.4676,-97.5164", directions.getDataString());

        // Clearing the networks and the active network info makes the device look offline. The
        // toast is read at once without idling, so it shows before the call returns.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new DirectionsController("101", screen).requestStationDetails();
        assertEquals("No internet connection. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutALocationDirectionsTellTheUser() throws Exception {
        new DirectionsController("101", screen).requestStationDetails();
        // No location was simulated in this test, so only a toast appears.
        assertNull(nextStarted());
        assertEquals("Your location could not be found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFavouritesMapShowsTheFavouriteStations() throws Exception {
        new FavoritesMapController(screen).loadFavoriteStations();
        // With no favourites saved the toast shows at once. It is reset so that nextStarted below
        // does not stop on this old toast.
        assertEquals("You have no favorite stations yet.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // Without a location fix the favourites are asked for from 0,0.
        new GBPreferenceManager(app).setFavoriteIds(Arrays.asList(103, 101));
        new FavoritesMapController(screen).loadFavoriteStations();
        Intent map = nextStarted();
        assertEquals("com.solbetor.finder.action.StationMap", map.getAction());
        StationListPayload stations = (StationListPayload) map.getSerializableExtra("stations");
        // Both saved ids, 103 and 101, come back as stations.
        assertEquals(2, stations.getStations().size());

        // With the server stopped, the query fails and shows the same no-connection toast as
        // having no network.
        server.stop();
        new FavoritesMapController(screen).loadFavoriteStations();
        assertNull(nextStarted());
        assertEquals("No internet connection. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNearMeMapCentresOnTheLastLocationAndTellsWhenTheLocationIsOff() {
        setLocation(35.5, -97.6);
        new NearMeMapController(screen).openNearMeMap();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.solbetor.finder.action.Map", map.getAction());
        assertEquals(35.5, map.getDoubleExtra("latitude", 0), 0);
        assertEquals(-97.6, map.getDoubleExtra("longitude", 0), 0);
        // The near-me map opens at zoom 13.
        assertEquals(13, map.getIntExtra("zoom", 0));

        // With location turned off, no map opens even though a last location was simulated above.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        new NearMeMapController(screen).openNearMeMap();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Your location could not be found.", ShadowToast.getTextOfLatestToast());
    }
}
