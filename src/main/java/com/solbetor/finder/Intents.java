/*
 * Builds intents for the app's screens and for other apps, and starts them from the activity it
 * was made with or from one passed in. Most openers build an intent with screen(), add the extras
 * that screen reads, and hand it to start, which logs instead of crashing when nothing can open
 * it. The package-private builders, such as mapIntent, cameraIntent and the station list intents,
 * return the intent without starting it. That lets them be wrapped for later sending elsewhere.
 */
package com.solbetor.finder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.common.base.Optional;
import com.solbetor.finder.controllers.ShareController;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.screens.HomeScreen;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jim.h.common.android.lib.zxing.CaptureActivity;

/**
 * Opens the app's screens and other apps. The screens that this app holds are started by class;
 * the app's other screens by the app's own action (ACTION and the screen's name) within this
 * package; other apps by their standard actions.
 */
public class Intents {

    /**
     * Prefix of the app's own actions: screen("Map") gives the action
     * "com.solbetor.finder.action.Map".
     */
    public static final String ACTION = "com.solbetor.finder.action.";

    /** The zxing scanner's action, which its scan result carries back. */
    static final String SCAN = "com.google.zxing.client.android.SCAN";

    private final Activity activity;

    public Intents(Activity activity) {
        this.activity = activity;
    }

    /**
     * The result of a barcode read by hand, in the form of the scanner's own result.
     */
    public static Intent createScanResult(String action, String text) {
        // Pass SCAN as the action so that the typed-in code looks like a scan made by the scanner
        // to the code that reads it.
        return new Intent(action).putExtra("SCAN_RESULT", text);
    }

    Intent screen(String name) {
        // setPackage restricts resolution to this app, so another app that declares the same
        // action is never chosen; if this app declares no match, starting it throws
        // ActivityNotFoundException.
        return new Intent(ACTION + name).setPackage(activity.getPackageName());
    }

    private void start(Intent intent) {
        // Uses the activity held since construction; the openers that take a from activity call
        // the two-argument form instead.
        start(intent, activity);
    }

    /**
     * A screen that no app holds is logged and not opened.
     */
    private static void start(Intent intent, Activity from) {
        try {
            from.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught here; any other exception from
            // startActivity reaches the caller.
            LogUtils.logError("Intents", e);
        }
    }

    // A station's pages

    public void openStationDetails(int stationId) {
        // Targeted by class name as a string. Here the "station" extra is an int id, while the
        // station pages below put a whole StationDetailsPayload under the same key.
        start(new Intent().setClassName(activity, "com.solbetor.finder.screens.station.StationScreen")
                .putExtra("station", stationId));
    }

    public void openAmenities(StationDetailsPayload station) {
        start(screen("Amenities").putExtra("station", station));
    }

    public void openFuel(StationDetailsPayload station) {
        start(screen("Fuel").putExtra("station", station));
    }

    public void openCheckin(StationDetailsPayload station) {
        start(screen("Checkin").putExtra("station", station));
    }

    public void openFeedback(StationDetailsPayload station) {
        start(screen("Feedback").putExtra("station", station));
    }

    public void openPromo(int stationId) {
        start(screen("Promo").putExtra("station_id", stationId));
    }

    public void openMenuItem(MenuPayload menu, int index, int brandId) {
        start(screen("MenuItem").putExtra("menu", menu).putExtra("index", index).putExtra("brand_id", brandId));
    }

    public void openMenuList(ArrayList menus, int stationId, int brandId) {
        start(screen("MenuList").putExtra("menus", menus).putExtra("station_id", stationId).putExtra("brand_id", brandId));
    }

    public void openStreetView(double latitude, double longitude) {
        // The coordinates use Java's default double formatting, so 40.5 and -74.0 give
        // "cbll=40.5,-74.0".
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=" + latitude + "," + longitude)));
    }

    /**
     * Driving directions in the maps app, or its web page.
     */
    public void openDirections(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        // An https address, so a maps app that claims it opens it, and otherwise a browser does.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?saddr=" + fromLatitude + ","
                + fromLongitude + "&daddr=" + toLatitude + "," + toLongitude)));
    }

    /**
     * The app's route from one point to another.
     */
    public void openRoute(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        start(screen("Route").putExtra("start_latitude", fromLatitude).putExtra("start_longitude", fromLongitude)
                .putExtra("end_latitude", toLatitude).putExtra("end_longitude", toLongitude));
    }

    // Maps and lists of stations

    /**
     * The map screen; without a centre it centres on the device.
     */
    Intent mapIntent(int zoom, String searchParameters, boolean isSearch) {
        return screen("Map").putExtra("zoom", zoom).putExtra("search_parameters", searchParameters)
                .putExtra("is_search", isSearch);
    }

    Intent mapIntent(double latitude, double longitude, int zoom, String searchParameters, boolean isSearch) {
        // Builds on the base intent, so both forms carry the same zoom and search extras and this
        // one adds the centre.
        return mapIntent(zoom, searchParameters, isSearch).putExtra("latitude", latitude).putExtra("longitude", longitude);
    }

    public void openMap(double latitude, double longitude, int zoom, String searchParameters, boolean isSearch) {
        start(mapIntent(latitude, longitude, zoom, searchParameters, isSearch));
    }

    public void openMap(String latitude, String longitude, int zoom, ArrayList<StationDetailsPayload> stations,
                        String searchParameters, boolean isSearch) {
        // Double.parseDouble throws NumberFormatException for text that is not a number and
        // NullPointerException for null, before anything is started.
        start(mapIntent(Double.parseDouble(latitude), Double.parseDouble(longitude), zoom, searchParameters, isSearch)
                .putExtra("stations", stations));
    }

    public void openStationMap(StationListPayload stations) {
        start(screen("StationMap").putExtra("stations", stations));
    }

    public void openSearchMap() {
        // Puts only the search flag, with no zoom or search parameters, unlike the intents built
        // by mapIntent.
        start(screen("Map").putExtra("is_search", true));
    }

    Intent nearbyStationsIntent() {
        return screen("NearbyStations");
    }

    public void openNearbyStations() {
        start(nearbyStationsIntent());
    }

    public void openStationList(boolean isSearch) {
        start(screen("StationList").putExtra("is_search", isSearch));
    }

    public void openSearchList() {
        openStationList(true);
    }

    public void openFavorites(List<Integer> stationIds) {
        // The ids are copied into an ArrayList because putIntegerArrayListExtra accepts only that
        // type.
        start(screen("Favorites").putIntegerArrayListExtra("station_ids", new ArrayList<>(stationIds)));
    }

    public void openSearchScreen() {
        start(screen("Search"));
    }

    public void searchFor(String searchText) {
        start(screen("Search").putExtra("search_text", searchText));
    }

    public void openSearchResults(int searchId) {
        start(screen("SearchResults").putExtra("search_id", searchId));
    }

    public void openRouteList(int routeId) {
        start(screen("RouteList").putExtra("route_id", routeId));
    }

    public void openRoutingMap(int routeMode) {
        start(screen("RoutingMap").putExtra("route_mode", routeMode));
    }

    // Check-in

    public void openCheckIn(StandardActivity from) {
        // Started from the given activity rather than the one held here.
        start(screen("CheckIn"), from);
    }

    Intent checkInStationsIntent() {
        return screen("CheckInStations");
    }

    public void openCheckInStations() {
        start(checkInStationsIntent());
    }

    public void openStationFeedback() {
        start(screen("StationFeedback"));
    }

    // Promotions and games

    public void openCoupons() {
        start(screen("Coupons"));
    }

    public void openSpecials() {
        start(screen("Specials"));
    }

    public void openCampaign(String campaignGuid) {
        start(screen("Campaign").putExtra("campaign_guid", campaignGuid));
    }

    /**
     * A request code below 0 asks for no result.
     */
    public void openDealDetails(String campaignGuid, int promoId, StandardActivity from, int requestCode) {
        // Unlike the other openers, this calls startActivityForResult directly, so a missing
        // screen is not logged here; the result reaches from's onActivityResult with requestCode.
        from.startActivityForResult(screen("DealDetails").putExtra("campaign_guid", campaignGuid)
                .putExtra("promo_id", promoId), requestCode);
    }

    public void openLocationRewards() {
        start(screen("LocationRewards"));
    }

    public void openGameDetail(int gameScheduleId) {
        start(screen("GameDetail").putExtra("game_schedule_id", gameScheduleId));
    }

    public void openGameSpecials(int gameScheduleId) {
        start(screen("GameSpecials").putExtra("game_schedule_id", gameScheduleId));
    }

    public void openSchedule(int scheduleId) {
        start(screen("Schedule").putExtra("schedule_id", scheduleId));
    }

    /**
     * The zxing scanner; the tag tells what the scan is for.
     */
    Intent cameraIntent(Optional<String> tag) {
        Intent intent = new Intent(activity, CaptureActivity.class).setAction(SCAN);
        // The "tag" extra is added only when the Optional holds a value, so an absent tag leaves
        // no extra rather than a null one.
        return tag.isPresent() ? intent.putExtra("tag", tag.get()) : intent;
    }

    public void openCamera(Optional<String> tag) {
        start(cameraIntent(tag));
    }

    // The app's own screens and pages

    public void openHome() {
        start(new Intent(activity, HomeScreen.class));
    }

    public void openDefaultScreen(StandardActivity from) {
        // The from activity is not used; this always opens the home screen from the held activity.
        openHome();
    }

    public void openMainMenu() {
        start(screen("MainMenu"));
    }

    public void openTab(int tabIndex, int sectionId) {
        start(screen("Tab").putExtra("tab_index", tabIndex).putExtra("section_id", sectionId));
    }

    public void openScreenById(int screenId, String title) {
        start(screen("Screen").putExtra("screen_id", screenId).putExtra("title", title));
    }

    public void openNotifications() {
        start(screen("Notifications"));
    }

    public void openMyAccount() {
        start(screen("MyAccount"));
    }

    public void openSettings(boolean isInit) {
        start(screen("Settings").putExtra("is_init", isInit));
    }

    public void openSignIn(boolean isInit, StandardActivity from) {
        start(screen("SignIn").putExtra("is_init", isInit), from);
    }

    public void signOut() {
        start(screen("SignOut"));
    }

    /**
     * The page, with the request that is posted to it as JSON (none for a plain page).
     */
    public void openWebView(WebViewModel webView) {
        start(screen("WebView").putExtra("url", webView.getUrl())
                .putExtra("request", webView.getRequest() != null ? BaseQuery.createGson().toJson(webView.getRequest()) : null));
    }

    /**
     * The app's page under the id.
     */
    public void openWebView(int webViewId) {
        // Puts only "web_view_id" and no "url", unlike the other openWebView.
        start(screen("WebView").putExtra("web_view_id", webViewId));
    }

    // Other apps

    /**
     * The app that answers the address, else the web page.
     */
    public void openAppUriOrWeb(String appUri, String fallbackWebPageUrl) {
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));
        // resolveActivity returns null when no installed app handles appUri; then the fallback
        // address is opened as an ordinary view instead.
        start(app.resolveActivity(activity.getPackageManager()) != null
                ? app : new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackWebPageUrl)));
    }

    public void openShare(StandardActivity from) {
        // Sharing is handed to ShareController with the given activity and does not go through
        // start.
        ShareController.shareApp(from);
    }

    public void openLocationSettings() {
        start(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
