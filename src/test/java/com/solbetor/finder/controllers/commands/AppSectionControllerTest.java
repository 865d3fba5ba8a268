/*
 * Checks how AppSectionController turns a numeric section id, plus optional caller data, into the
 * Intent it starts from a screen. open builds the data map, navigates, and takes the next started
 * intent from the Robolectric shadow. Taking an intent removes it, so each call sees only the
 * intent its own section started. Custom actions share the prefix "com.solbetor.finder.action.",
 * which screenOf strips. Further tests cover a clicked web-page view whose request JSON carries
 * the device id and location, and sections that first request a permission and start only once the
 * result callback grants it.
 */
package com.solbetor.finder.controllers.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.screens.HomeScreen;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.maps.RoutingMapScreen;
import com.solbetor.finder.screens.settings.BirthdateScreen;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jim.h.common.android.lib.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSectionControllerTest {
    private final GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
    private StandardActivity screen;
    private AppSectionController controller;

    /**
     * Declared public and static so that Robolectric can build it as an activity for the
     * controller.
     */
    public static class Screen extends StandardActivity {
    }

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        controller = new AppSectionController(screen);
    }

    /** Opens the section with the data given as key, value pairs; the next Intent that started. */
    private Intent open(int sectionId, String... data) {
        // With no data the map stays null rather than empty. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last key.
        Map<String, String> map = null;
        if (data.length > 0) {
            map = new HashMap<>();
            for (int i = 0; i < data.length; i += 2) {
                map.put(data[i], data[i + 1]);
            }
        }
        controller.navigateToSectionWithData(sectionId, null, map);
        // Returns null when the section started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String screenOf(Intent intent) {
        // Throws NullPointerException for an intent with only a component and no action, so it is
        // used only for action intents.
        return intent.getAction().replace("com.solbetor.finder.action.", "");
    }

    @Test
    public void aSectionOpensItsScreenOrActionWithTheCallersData() {
        // Each pair is a section id and the action suffix it starts without data. Several ids
        // share a screen: 5 and 12 both open "Coupons", and 6, 38 and 45 open "Search". Section 45
        // gives "Search" here only because no search text has been saved yet.
        Object[][] screens = {{-1000, "SignOut"}, {2, "StationFeedback"}, {4, "RouteList"}, {5, "Coupons"},
                {6, "Search"}, {7, "MainMenu"}, {11, "StationList"}, {12, "Coupons"}, {22, "Notifications"},
                {23, "CheckIn"}, {29, "SearchResults"}, {30, "Schedule"}, {33, "Specials"},
                {38, "Search"}, {39, "Settings"}, {42, "SignIn"}, {45, "Search"}, {49, "MyAccount"}, {51, "RouteList"}};
        for (Object[] section : screens) {
            assertEquals("section " + section[0], section[1], screenOf(open((Integer) section[0])));
        }

        // With a search to show, the map search shows it on the map.
        new GBPreferenceManager(app).putString("search_text", "Tulsa");
        assertEquals("Map", screenOf(open(45)));
        new GBPreferenceManager(app).setFavoriteIds(Arrays.asList(102, 101));
        // The favourite ids arrive in their saved order, 102 then 101, not sorted.
        assertEquals(Arrays.asList(102, 101), open(3).getIntegerArrayListExtra("station_ids"));
        // Caller data is all strings. Here "campaignGuid" and "promoId" come back as extras
        // "campaign_guid" and "promo_id", and "7" becomes the int 7.
        Intent deal = open(28, "campaignGuid", "c-9", "promoId", "7");
        assertEquals("DealDetails", screenOf(deal));
        assertEquals("c-9", deal.getStringExtra("campaign_guid"));
        assertEquals(7, deal.getIntExtra("promo_id", 0));
        assertEquals("c-9", open(31, "campaignGuid", "c-9").getStringExtra("campaign_guid"));
        assertEquals(12, open(34, "gameScheduleId", "12").getIntExtra("game_schedule_id", 0));
        assertEquals(12, open(50, "gameScheduleId", "12").getIntExtra("game_schedule_id", 0));
        assertEquals(2, open(36).getIntExtra("tab_index", 0));
        Intent slides = open(46, "screenId", "5", "title", "Deals");
        assertEquals(5, slides.getIntExtra("screen_id", 0));
        assertEquals("Deals", slides.getStringExtra("title"));
        assertEquals(3, open(43, "webViewId", "3").getIntExtra("web_view_id", 0));
        // Without data, section 13 passes the routing screen's default mode. The fallback of -1
        // makes a missing extra fail the check.
        assertEquals(RoutingMapScreen.DEFAULT_ROUTE_MODE, open(13).getIntExtra("route_mode", -1));

        Intent station = open(44, "stationId", "101");
        // The station screen is named as a string, so moving that class breaks only this
        // assertion.
        assertEquals("com.solbetor.finder.screens.station.StationScreen", station.getComponent().getClassName());
        assertEquals(101, station.getIntExtra("station", 0));
        assertEquals(HomeScreen.class.getName(), open(32).getComponent().getClassName());
        Intent birthdate = open(41);
        assertEquals(BirthdateScreen.class.getName(), birthdate.getComponent().getClassName());
        // The default of true means the check passes only if the controller put false explicitly.
        assertFalse(birthdate.getBooleanExtra("is_init", true));

        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, open(17).getAction());
        assertEquals("market://details?id=com.solbetor.finder", open(20).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, open(48).getAction());
        // With both an app URI and a fallback page given, the started intent carries the fallback
        // page URL as its data.
        assertEquals("https://example.com/deals", open(47, "appUri", "finder-test://deals", "fallbackWebPageUrl", "https://example.com/deals").getDataString());

        // Without the data that they need, these sections open nothing.
        assertNull(open(24));
        // The same section 44 that opened station 101 above starts nothing without "stationId".
        assertNull(open(44));
        // An unknown section id returns false.
        assertFalse(controller.performSectionAction(99, null));
    }

    @Test
    public void aWebPageOpenedWithMethod1CarriesTheRequestAsTheQueriesSendIt() {
        // Permissions and a simulated location are set before the click, so the request built for
        // the page can include the coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(35.5);
        last.setLongitude(-97.6);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(last);
        View page = new View(screen);
        page.setId(9);
        // Gson accepts the unquoted keys and single quotes here. The parsed WebViewDescription is
        // set as the view's tag, which is what handleViewClick reads.
        page.setTag(new Gson().fromJson("{url: 'https://example.com/page', httpMethod: 1}", WebViewDescription.class));
        controller.handleViewClick(page);

        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("WebView", screenOf(web));
        // The "request" extra is a JSON string. It must carry the device id, GasNetworkId 1 and
        // the simulated latitude and longitude.
        JsonObject request = new Gson().fromJson(web.getStringExtra("request"), JsonObject.class);
        assertEquals(app.getDeviceId(app), request.get("DeviceId").getAsString());
        assertEquals(1, request.get("GasNetworkId").getAsInt());
        assertEquals(35.5, request.get("DeviceLatitude").getAsDouble(), 0);
        assertEquals(-97.6, request.get("DeviceLongitude").getAsDouble(), 0);
    }

    /** Nothing opened but the system's permission request. */
    private void assertOnlyThePermissionIsAsked() {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action. So at
        // most that one intent may appear, and nothing after it.
        assertTrue(next == null || next.getAction().equals("android.content.pm.action.REQUEST_PERMISSIONS"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anActionThatNeedsAPermissionAsksForItAndRunsOnceItIsGranted() {
        // Without the camera permission, section 19 returns false and only asks for the
        // permission.
        assertFalse(controller.performSectionAction(19, null));
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertOnlyThePermissionIsAsked();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered by calling the callback directly, with request code 6 here and 5
        // for location below. The activity that follows is taken from the application's shadow,
        // not the screen's.
        screen.onRequestPermissionsResult(6, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());

        controller.performSectionAction(26, null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertOnlyThePermissionIsAsked();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(location);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(35.5);
        last.setLongitude(-97.6);
        // The location is simulated before the result arrives, so the map opens at 35.5.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(last);
        screen.onRequestPermissionsResult(5, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals("com.solbetor.finder.action.Map", map.getAction());
        assertEquals(35.5, map.getDoubleExtra("latitude", 0), 0);
    }
}
