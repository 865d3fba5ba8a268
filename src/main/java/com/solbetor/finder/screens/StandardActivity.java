package com.solbetor.finder.screens;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import BradeVik.StyledLinearLayout;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLngBounds;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.application.Store;
import com.solbetor.finder.controllers.commands.AppSectionController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.interfaces.CameraPermissionsCallback;
import com.solbetor.finder.interfaces.LocationPermissionsCallback;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.utils.LocationUtils;
import com.solbetor.finder.utils.OldConnectionUtils;
import com.solbetor.finder.utils.UIUtils;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The base of the finder's screens: the app's settings and services, the content container, the
 * sections that a tapped view opens, the device location and the permissions that it needs, the
 * loading dialog, and the outcome of the screen's queries, which comes on the screen's handler.
 */
public abstract class StandardActivity extends FragmentActivity implements QueryCallback, LocationListener, View.OnClickListener {

    /** The events that the screen registers for. */
    protected final EventBus eventBus = EventBus.getDefault();
    protected GBApplication appState;
    protected Context activityContext;
    protected DisplayMetrics displayMetrics;
    /** The style id that the screen's views take. */
    protected int styleSheet;
    /** The screen's content. */
    protected ViewGroup container;

    /**
     * Made on the thread that creates the activity, the main one, so what is posted to it runs on
     * the UI thread.
     */
    private final Handler handler = new Handler();
    private ProgressDialog loadingDialog;
    private GBPreferenceManager preferences;
    private LocationPermissionsCallback locationPermissionsCallback;
    private CameraPermissionsCallback cameraPermissionsCallback;
    /**
     * -1 while no section has been shown.
     */
    private int currentSectionId = -1;
    private AppSectionController sectionController;

    /**
     * Sets up the screen, reads its settings, then hands the extras that started it on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appState = getGBApplication();
        activityContext = this;
        displayMetrics = getResources().getDisplayMetrics();
        // Read once at creation; a style changed later reaches only screens made after it.
        styleSheet = AppSettings.currentStyle;
        preferences = new GBPreferenceManager(this);
        sectionController = new AppSectionController(this);
        // getStyleId is called during onCreate, so a subclass's override must not rely on fields
        // that the subclass sets in its own onCreate.
        LinearLayout content = new StyledLinearLayout(getStyleId(), this);
        content.setOrientation(LinearLayout.VERTICAL);
        container = content;
        setContentView(container);
        // Runs after the container is set and before the extras are read, so subclasses see the
        // content but not the extras yet.
        initSettings(savedInstanceState);
        // A screen started without extras never has readExtras called.
        if (getIntent().getExtras() != null) {
            readExtras(getIntent().getExtras());
        }
    }

    /**
     * The location client is ready while the screen is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getGBApplication().getLocationApiClient().connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before tracking, so the screen counts as shown from here until onPause.
        isActive = true;
        // Recorded on every resume, so returning to the screen records it again.
        getAppServices().getAnalytics().trackEvent(getScreenName());
    }

    /** Reads the screen's settings before its content is made. */
    protected void initSettings(Bundle savedInstanceState) {
    }

    /** Reads the extras that the screen was started with. */
    protected void readExtras(Bundle extras) {
    }

    /** The style id of the screen's content. */
    public String getStyleId() {
        return getClass().getSimpleName();
    }

    /** The name that the screen is recorded under. */
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    public Handler getHandler() {
        return handler;
    }

    // The app's settings and services

    public GBApplication getAppController() {
        // These three getters return the same application object; getAppState returns the copy
        // taken in onCreate and is null before it.
        return GBApplication.getInstance();
    }

    public GBApplication getGBApplication() {
        return GBApplication.getInstance();
    }

    public GBApplication getAppServices() {
        return GBApplication.getInstance();
    }

    public GBApplication getAppState() {
        return appState;
    }

    public AppSettings getLabels() {
        return getGBApplication().getAppSettings();
    }

    /**
     * These three getters return one manager, which is null until onCreate.
     */
    public GBPreferenceManager getPreferences() {
        return preferences;
    }

    public GBPreferenceManager getPreferenceManager() {
        return preferences;
    }

    public GBPreferenceManager getFavoritesManager() {
        return preferences;
    }

    /** The text that the user searches for. */
    public String getSearchParameters() {
        return preferences.getSearchText();
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    /** The station filters that the app holds. */
    public Store getStore() {
        // A new Store over the app's database wrapper on each call.
        return new Store(getGBApplication().getDbWrapper());
    }

    /** The fuel type whose prices the user chose to see; 0 for the first of the price type. */
    protected int loadFuelType() {
        return preferences.getFuelType();
    }

    /** The price type whose prices the user chose to see. */
    protected int loadPriceType() {
        return preferences.getPriceType();
    }

    protected boolean isPriceTypeFilterEnabled() {
        return getLabels().isPriceTypeFilterEnabled();
    }

    /** The app's background image, drawn behind a screen's content when the settings turn it on. */
    protected Drawable createBackground() {
        // Context.getDrawable(int) needs API level 21 or later.
        return getDrawable(R.drawable.background_image_home);
    }

    /** The area that the screen's map shows; this screen shows no map. */
    public LatLngBounds getMapArea() {
        // A screen with a map overrides this; callers must allow null.
        return null;
    }

    // Sections

    public int getCurrentSectionId() {
        return currentSectionId;
    }

    /** The section becomes the screen's current one. */
    public void showSection(int sectionId) {
        // Only records the id; no views change here.
        currentSectionId = sectionId;
    }

    /** The screen has no menus open. */
    public void closeMenus() {
    }

    /**
     * A tapped view opens the section of its id.
     */
    @Override
    public void onClick(View view) {
        sectionController.handleViewClick(view);
    }

    /** The screen's search bar; this screen has none. */
    public SearchBar getSearchBar() {
        return null;
    }

    /** The screen's action bar, with its search bar. */
    public StandardActivity getActionBarController() {
        return this;
    }

    /** The page that the screen shows; this screen shows none. */
    public String getCurrentUrl() {
        // An empty string, not null.
        return "";
    }

    // Location and permissions

    /**
     * The last location that the device knows, or null; without the permission it is asked for.
     * The id names the screen's purpose, whose message tells the user when the location is off.
     */
    public Location getLocation(int id) {
        return LocationUtils.tryGetLocation(getGBApplication().getLocationApiClient(), this, false, id, this);
    }

    /**
     * As getLocation, but without asking for the permission.
     */
    public Location getLastLocation(int id) {
        return LocationUtils.tryGetLocation(getGBApplication().getLocationApiClient(), this, true, id, this);
    }

    public Location getLastKnownLocation(int id) {
        // This and getCurrentLocation are getLastLocation by other names; neither asks for the
        // permission.
        return getLastLocation(id);
    }

    public Location getCurrentLocation(int id) {
        return getLastLocation(id);
    }

    /**
     * New locations come to the location client; the screen reads the last one when it needs it.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    public void setLocationPermissionsCallback(LocationPermissionsCallback callback) {
        locationPermissionsCallback = callback;
    }

    public void setCameraPermissionsCallback(CameraPermissionsCallback callback) {
        cameraPermissionsCallback = callback;
    }

    /**
     * The location permission is asked for, when the app does not have it, and the callback is told
     * once it is granted.
     */
    public void requestLocation(LocationPermissionsCallback callback) {
        setLocationPermissionsCallback(callback);
        // The callback is set before the check, so the permission result finds it. It stays until
        // replaced, and a later grant goes to the latest one.
        LocationUtils.checkLocationPermission(this);
    }

    /**
     * A granted location or camera permission goes to its callback; a refused location permission
     * is handled as LocationUtils decides.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as refused. Only the first
        // result is read.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Camera comes first: a request naming both permissions reaches only the camera callback.
        // A refused camera permission does nothing.
        if (Arrays.asList(permissions).contains(Manifest.permission.CAMERA)) {
            if (granted && cameraPermissionsCallback != null) {
                cameraPermissionsCallback.onCameraPermissionGranted();
            }
        }
        else if (Arrays.asList(permissions).contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (!granted) {
                // A refusal goes to LocationUtils only; the location callback is not told.
                LocationUtils.handleDeniedPermission(this);
            }
            else if (locationPermissionsCallback != null) {
                locationPermissionsCallback.onLocationPermissionGranted();
            }
        }
    }

    /**
     * The user refused the location for good: the screen tells that it cannot find the location.
     */
    public void onLocationPermissionDenied() {
        ToastFactory.showToast(this, "mainscreen|gps_error", getAppServices().getLocalization().getStrings());
    }

    // Network, loading and the queries' outcome

    public boolean isOnline() {
        return OldConnectionUtils.isNetworkConnected(this);
    }

    public boolean hasInternet() {
        return isOnline();
    }

    /**
     * Shows a loading dialog with the label stored under the key, or the default loading text.
     */
    public void showLoading(String labelKey) {
        // Style id -1 looks the key up on its own. A missing or non-label value gives null and so
        // the default text.
        Object label = UIUtils.getStyledObject(-1, labelKey);
        showProgressDialog(label instanceof StyledLabel ? ((StyledLabel) label).getText() : null);
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(String text) {
        // Hiding first keeps one dialog at a time; an earlier one is dismissed and not leaked.
        hideLoading();
        loadingDialog = ProgressDialog.show(this, null, text != null ? text : getAppController().getSettings().getLoadingDialogText());
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared, so a second hide does nothing.
            loadingDialog = null;
        }
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    /** A dialog of the screen was closed. */
    public void onDialogDismissed() {
    }

    @Override
    public void onQuerySuccess(int queryId, BaseResponse<? extends BasePayload> response) {
        // Subclasses that override this call super so the dialog is hidden.
        hideLoading();
    }

    @Override
    public void onQueryFailure(int queryId, BaseResponse<? extends BasePayload> response) {
        hideLoading();
    }

    /**
     * A refused signal hash fails the query.
     */
    @Override
    public void onInvalidSignalHash(int queryId, BaseResponse<? extends BasePayload> response,
                                    BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
        // Goes through onQueryFailure, so a subclass's failure handling, such as a toast, runs
        // too.
        onQueryFailure(queryId, response);
    }

    // The slide screens' needs

    /** Whether the screen is shown, from onResume to onPause. */
    public boolean isActive;

    @Override
    protected void onPause() {
        // Cleared before the framework's pause runs.
        isActive = false;
        super.onPause();
    }

    public void hideProgressDialog() {
        hideLoading();
    }

    public AppSettings getDataManager() {
        return getGBApplication().getAppSettings();
    }

    public ImageCache getImageController() {
        return getGBApplication().getImageCache();
    }

    public GBApplication getDatabaseManager() {
        return getGBApplication();
    }

    public GBApplication getDirtyDataController() {
        return getGBApplication();
    }

    public StandardActivity getSlideTemplateController() {
        return this;
    }

    /**
     * The app then holds each of the slide templates in this version.
     */
    public void updateTemplates(List<Integer> templateIds, int version) {
        // The version goes first here, unlike in this method's own arguments.
        new ConfigurationsController().saveSlideTemplates(version, templateIds, preferences);
    }
}
