package com.solbetor.finder.application;

import android.app.Application;
import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.objects.models.events.RefreshAllSlidesEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.utils.cache.ImageCacheUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * The app: holds the settings database, the settings read from it, the image cache, the event
 * recorder and the location client, and stands as the session, the string table and the keeper of
 * the slides' changed data.
 */
public class GBApplication extends Application {

    private static GBApplication instance;

    /**
     * The session's init response; the request token of its payload is cleared before each init.
     */
    public InitResponse tokenResponse;

    private DbWrapper dbWrapper;
    private AppSettings appSettings;
    private ImageCache imageCache;
    private Analytics analytics;
    private GoogleApiClient locationApiClient;
    /** The slides' data changed (a SlidesDirtyDataEvent) and they have not been reloaded since. */
    private boolean slidesDirty;

    public static GBApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance returns this app from here on; it is null until
        // onCreate runs.
        instance = this;
        dbWrapper = new DbWrapper(this);
        appSettings = new AppSettings(this, dbWrapper);
        imageCache = new ImageCache();
        analytics = new Analytics();
        locationApiClient = new GoogleApiClient.Builder(this).build();
        // Registered for the app's whole life, so onEvent below gets every SlidesDirtyDataEvent
        // posted on the default bus.
        EventBus.getDefault().register(this);

        // Images cached by another version of the app are dropped.
        GBPreferenceManager preferences = new GBPreferenceManager(this);
        if (ImageCacheUtils.isCacheStale(preferences)) {
            ImageCacheUtils.clearImageCache(this, preferences);
        }
    }

    public DbWrapper getDbWrapper() {
        return dbWrapper;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public GoogleApiClient getLocationApiClient() {
        return locationApiClient;
    }

    // The settings, the row templates, the style settings, the theme and the current brand are
    // all read from the settings database through AppSettings.

    public AppSettings getSettings() {
        return appSettings;
    }

    public AppSettings getAppConfig() {
        return appSettings;
    }

    public AppSettings getConfig() {
        return appSettings;
    }

    public AppSettings getStyleSettings() {
        return appSettings;
    }

    public AppSettings getThemeProvider() {
        return appSettings;
    }

    public AppSettings getCurrentBrand() {
        return appSettings;
    }

    /**
     * The session and the strings are kept by the app itself, so these return this object.
     */
    public GBApplication getSessionManager() {
        return this;
    }

    public GBApplication getLocalization() {
        return this;
    }

    public GBApplication getLocalizationManager() {
        return this;
    }

    /**
     * This installation's id, made on the first call and kept in the preferences.
     */
    public String getDeviceId(Context context) {
        GBPreferenceManager preferences = new GBPreferenceManager(context);
        String deviceId = preferences.getString("device_id");
        // A null means no id was kept yet. The new one is stored, so later calls from any context
        // return the same id.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.putString("device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * The app's strings are the labels of the settings database.
     */
    public DbWrapper getStrings() {
        return dbWrapper;
    }

    /**
     * This only marks the slides. The reload is posted from refreshIfDirty, so several changes
     * lead to one refresh.
     */
    public void onEvent(SlidesDirtyDataEvent event) {
        slidesDirty = true;
    }

    /**
     * After their data changed, the slide screens are told to load all their slides again.
     */
    public void refreshIfDirty() {
        if (slidesDirty) {
            // Cleared before posting, so a second call posts nothing until another change arrives.
            slidesDirty = false;
            EventBus.getDefault().post(new RefreshAllSlidesEvent());
        }
    }
}
