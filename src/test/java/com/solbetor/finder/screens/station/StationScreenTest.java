/*
 * Drives the station screen under Robolectric against a FinderApiServer whose base URL setUp
 * stores in the settings, so each test gets its station over HTTP from that server. A test opens
 * the screen with open, which builds the activity with a station id and then polls the main looper
 * until the station's list appears, a toast shows or the screen finishes. The tests then read
 * header and row views from the list's adapter, click rows, feed permission results, and check
 * started intents, toasts, dialogs and favorites. stopServer shuts the server down after every
 * test.
 */
package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.FavoritesController;
import com.solbetor.finder.objects.models.StationDetailsPricesAdapterModel;
import com.solbetor.finder.screens.HomeScreenTest;
import com.solbetor.finder.standin.FinderApiServer;
import com.solbetor.finder.ui.lists.adapters.StationDetailsAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The station screen opened with a station id: the station from the stand-in server in its header
 * and rows, a row's tap, and what it tells the user when it cannot load the station.
 */
@RunWith(RobolectricTestRunner.class)
public class StationScreenTest {
    /**
     * The application Robolectric creates for each test; its database holds the settings the
     * screen reads.
     */
    private final GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
    private FinderApiServer server;
    private ActivityController<StationScreen> controller;
    private StationScreen screen;

    @Before
    public void setUp() throws Exception {
        server = new FinderApiServer();
        // Saved under brand 0 before any screen is built, so the screen's first request already
        // goes to this server's address.
        app.getDbWrapper().saveSetting("BaseUrl", 0, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the screen for the station and runs the main looper until its list or a toast shows. */
    private ListView open(int stationId) throws InterruptedException {
        start(stationId);
        return loaded();
    }

    /**
     * Builds the activity with the id under the extra "station" and runs setup, which takes it
     * through create, start and resume; the station may not be shown yet when this returns.
     */
    private void start(int stationId) {
        Intent intent = new Intent(app, StationScreen.class).putExtra("station", stationId);
        controller = Robolectric.buildActivity(StationScreen.class, intent).setup();
        screen = controller.get();
    }

    private ListView loaded() throws InterruptedException {
        // Up to 300 rounds, each advancing the main looper 100 ms and sleeping 10 ms of real time
        // so work off the main thread can progress. The loop stops early once the screen finishes,
        // the list shows, or any toast is the latest one.
        for (int i = 0; i < 300 && !screen.isFinishing() && list() == null && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Null when the rounds ran out, or when the loop ended on a toast or a finishing screen
        // before the list was added.
        return list();
    }

    /** The list in the screen's layout, inside its content container, once the station is shown. */
    private ListView list() {
        // The content frame's first child is the screen's layout root, which has no children until
        // the station is shown.
        ViewGroup container = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The list is the first child of the root's first child, so this cast breaks if the layout
        // nesting changes.
        return container.getChildCount() == 0 ? null : (ListView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    private static String text(View view, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the view holds no view with that id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStationAndItsRowsAndOpensThem() throws Exception {
        ListView list = open(101);
        ListAdapter rows = list.getAdapter();
        // Position 0 is the header view, which holds the station's name, address, city line and
        // status.
        View header = rows.getView(0, null, list);
        assertEquals("Travel Stop 101", text(header, R.id.stationName));
        assertEquals("100 Main St", text(header, R.id.stationAddress));
        assertEquals("Oklahoma City, OK 73102", text(header, R.id.stationCity));
        assertEquals("Open 24 hours", text(header, R.id.stationStatus));

        // The rows in the menu order of the settings, the fuel row with its price.
        List<String> titles = new ArrayList<>();
        // Leaves out position 0, the header, and the last position, so only the titled rows are
        // collected.
        for (int i = 1; i < rows.getCount() - 1; i++) {
            titles.add(text(rows.getView(i, null, list), R.id.tvTitle));
        }
        assertEquals(Arrays.asList("Amenities", "Unleaded", "Menu", "Promotions", "Map", "Street view", "Directions",
                "Add to favorites", "Feedback", "Check in"), titles);
        // Position 2 is the fuel row, right after Amenities; both its label and its value show the
        // station's price.
        View fuel = rows.getView(2, null, list);
        assertEquals("$3.199", text(fuel, R.id.tvPriceLabel));
        assertEquals("$3.199", text(fuel, R.id.tvPriceValue));

        // Position 8 is Add to favorites; a click stores station 101 as a favorite, and the row's
        // title turns to its remove form when the row is built again.
        rows.getView(8, null, list).performClick();
        assertTrue(FavoritesController.isFavorite(101, app));
        assertEquals("Remove from favorites", text(rows.getView(8, null, list), R.id.tvTitle));

        // Position 4 is Promotions; its click starts an activity by action, carrying the station
        // id under station_id.
        rows.getView(4, null, list).performClick();
        Intent promo = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.solbetor.finder.action.Promo", promo.getAction());
        assertEquals(101, promo.getIntExtra("station_id", 0));

        // The fuel row, recycled for another fuel, shows that fuel's prices.
        StationDetailsAdapter adapter = (StationDetailsAdapter) ((HeaderViewListAdapter) rows).getWrappedAdapter();
        // A diesel prices row appended last, with label and value texts that differ from each
        // other and from 3.199, so a recycled view must be rebound to pass.
        adapter.add(new StationDetailsPricesAdapterModel("Diesel", 0, "Diesel", new SpannedString("$2.999"), new SpannedString("$2.899"), true));
        // Passing the fuel row as convertView makes the adapter reuse it; the asserts fail if it
        // still shows $3.199.
        View diesel = adapter.getView(adapter.getCount() - 1, fuel, list);
        assertEquals("$2.999", text(diesel, R.id.tvPriceLabel));
        assertEquals("$2.899", text(diesel, R.id.tvPriceValue));
    }

    /** The texts shown in the view and its children, one a line. */
    private static String shown(View view) {
        // Any TextView ends the walk, subclasses included, adding its text and a newline.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        // Children are read in order, depth first; a view that is neither a TextView nor a
        // ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void directionsTellWhyTheyNeedTheLocationAndThatItIsBeingFound() throws Exception {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Sets shouldShowRequestPermissionRationale to true for fine location, the case in which
        // the Directions click shows the dialog checked below.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], true);
        ListView list = open(101);
        // Position 7 is Directions.
        list.getAdapter().getView(7, null, list).performClick();
        // The search runs over the text of all the dialog's views with the newlines that shown
        // adds, so the sentence must be one TextView's whole text.
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Allow location access so that your location can be found.\n"));

        // A fix is known by the grant, so the wait for one that the grant starts ends at once.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAccuracy(5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Both permissions are granted in the shadow as well as reported in the result below, so a
        // check of the permission state agrees with that result.
        shadowOf(app).grantPermissions(location);
        // Request code 5, and two zeros, which equal PERMISSION_GRANTED, one for each permission.
        screen.onRequestPermissionsResult(5, location, new int[] {0, 0});
        assertEquals("Retrieving your location...", ShadowToast.getTextOfLatestToast());
        // The directions are still the pending action at a second grant; the wait opens them.
        screen.onRequestPermissionsResult(5, location, new int[] {0, 0});
        Intent route = null;
        // Up to 100 rounds of 100 ms of looper time, taking the first started activity; if none
        // starts, route stays null and the assert throws a NullPointerException.
        for (int i = 0; i < 100 && route == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            route = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("com.solbetor.finder.action.Route", route.getAction());
    }

    @Test
    public void leavingTheScreenEndsItsWaitForALocation() throws Exception {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Granted before the screen opens, so the Directions click and the result below start the
        // wait for a location.
        shadowOf(app).grantPermissions(location);
        ListView list = open(101);
        list.getAdapter().getView(7, null, list).performClick();
        screen.onRequestPermissionsResult(5, location, new int[] {0, 0});
        // Pause, stop and destroy in the order the lifecycle runs them.
        controller.pause().stop().destroy();

        // The app's next background task runs once the wait has ended.
        CountDownLatch next = new CountDownLatch(1);
        // AsyncTask's serial executor runs one task at a time, so this task only runs after any
        // task queued or running ahead of it has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(next::countDown);
        // Waits up to five seconds of real time; await returns false if the countdown never ran.
        assertTrue(next.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aFuelChosenElsewhereWhileTheFuelRowShowsNoPriceOrNoStationIsShownLeavesTheScreenUp() throws Exception {
        SharedPreferences.Editor preferences = app.getSharedPreferences("finder", Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the value is in place before the screen opens.
        preferences.putInt("fuel_type", 2).commit();
        // Station 102 sells no diesel.
        ListView list = open(102);
        // The fuel row is titled Fuel instead of a fuel name because the station lacks the chosen
        // fuel.
        assertEquals("Fuel", text(list.getAdapter().getView(2, null, list), R.id.tvTitle));
        // A change made while the fuel row shows no price; this test has no assert after it and
        // passes when nothing throws.
        preferences.putInt("fuel_type", 1).commit();

        // With the server stopped, the screen started for 101 gets no station, so the change below
        // arrives while no station is shown.
        server.stop();
        start(101);
        preferences.putInt("fuel_type", 2).commit();
    }

    @Test
    public void theFuelRowTakesTheNameOfTheFuelFromTheStationFiltersThatTheStartStores() throws Exception {
        // Runs the home screen through its whole lifecycle first, so the station filters it stores
        // on start are in place.
        HomeScreenTest.start().pause().stop().destroy();
        app.getSharedPreferences("finder", Context.MODE_PRIVATE).edit().putInt("fuel_type", 2).commit();
        // Position 2 takes its title from the name for fuel type 2 in those stored filters.
        ListView list = open(103);
        assertEquals("Diesel", text(list.getAdapter().getView(2, null, list), R.id.tvTitle));
    }

    @Test
    public void forAnUnknownStationOrOfflineItTellsTheUser() throws Exception {
        // Station 999 is not served, so the polling in loaded ends on the toast.
        open(999);
        assertEquals("Station 999 was not found.", ShadowToast.getTextOfLatestToast());

        // Reset so the toast read below can only come from the second open.
        ShadowToast.reset();
        // Clearing every network and the active one makes the device look offline before the
        // second open.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(101);
        assertEquals("No internet connection. Please try again.", ShadowToast.getTextOfLatestToast());
        // When offline, the screen also finishes itself.
        assertTrue(screen.isFinishing());
    }
}
