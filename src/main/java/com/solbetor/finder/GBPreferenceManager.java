/*
 * Reads and writes the app's values in one private shared-preferences file. Each getter supplies
 * its own default for a missing key, and each setter commits through apply, so later reads see the
 * new value at once while the disk write happens afterwards. Favourite ids are kept as one
 * comma-joined string and turned into and out of lists here. Slide lists and cache versions are
 * kept as Gson JSON strings. Callers can register listeners to hear of any change to the file.
 */
package com.solbetor.finder;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's and the device's values, kept in the app's shared preferences.
 */
public class GBPreferenceManager {

    private final Context context;
    private final SharedPreferences preferences;

    public GBPreferenceManager(Context context) {
        this.context = context;
        // Every instance opens the same named file, so a value written through one instance is
        // read by any other.
        this.preferences = context.getSharedPreferences("finder", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Returns null when the key was never written; the plain string getters below pass that
        // null on to their callers.
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values now and writes to disk in the background, reporting
        // no failure to the caller.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The language chosen in the app, else the device's.
     */
    public String getLanguageCode() {
        // The default is computed on every call, so until a code is stored the result follows the
        // device locale, for example "en".
        return preferences.getString("language_code", Locale.getDefault().getLanguage());
    }

    public String getLoyaltyCardNumber() {
        return getString("loyalty_card_number");
    }

    public String getAccountNumber() {
        return getString("account_number");
    }

    public String getPassword() {
        return getString("password");
    }

    public String getPassword2() {
        return getString("password2");
    }

    /**
     * Returns 0 when no login type was ever stored.
     */
    public int getLoginType() {
        return preferences.getInt("login_type", 0);
    }

    public long getDateOfBirth(long defaultValue) {
        return preferences.getLong("date_of_birth", defaultValue);
    }

    /**
     * The date of birth as the time of its first moment.
     */
    public void setDateOfBirth(long dateOfBirth) {
        preferences.edit().putLong("date_of_birth", dateOfBirth).apply();
    }

    public String getGameUserId(String defaultValue) {
        return preferences.getString("game_user_id", defaultValue);
    }

    public String getSearchText() {
        return getString("search_text");
    }

    public boolean isBarcodeIntroShown() {
        return preferences.getBoolean("barcode_intro_shown", false);
    }

    public void setBarcodeIntroShown(boolean shown) {
        preferences.edit().putBoolean("barcode_intro_shown", shown).apply();
    }

    /**
     * The favourite station ids, comma separated ("12,34"), empty when there are none.
     */
    public String getFavoritesList() {
        return preferences.getString("favorites", "");
    }

    public List<Integer> getFavoriteIds() {
        List<Integer> ids = new ArrayList<>();
        // Splitting "" gives one empty part, which the check below skips, so no favourites reads
        // as an empty list; "12,34" gives [12, 34]. A part that is not a whole number makes
        // Integer.valueOf throw NumberFormatException.
        for (String id : getFavoritesList().split(",")) {
            if (!id.isEmpty()) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    public void setFavoriteIds(List<Integer> ids) {
        StringBuilder list = new StringBuilder();
        for (Integer id : ids) {
            // A comma is added only before the second and later ids, so [12, 34] is stored as
            // "12,34" and an empty list as "", which getFavoriteIds reads back the same way.
            list.append(list.length() > 0 ? "," : "").append(id);
        }
        preferences.edit().putString("favorites", list.toString()).apply();
    }

    public List<Integer> getFavoriteStationIds() {
        return getFavoriteIds();
    }

    public int getFavoriteCount() {
        return getFavoriteIds().size();
    }

    public List<SlideStyleCacheVersion> getSlideStyleCacheVersions() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SlideStyleCacheVersion objects and not plain maps.
        return fromJson("slide_style_cache_versions", new TypeToken<ArrayList<SlideStyleCacheVersion>>() {}.getType());
    }

    public void setSlideStyleCacheVersions(List<SlideStyleCacheVersion> versions) {
        putString("slide_style_cache_versions", new Gson().toJson(versions));
    }

    public List<Slide> getCachedSlides() {
        return fromJson("cached_slides", new TypeToken<ArrayList<Slide>>() {}.getType());
    }

    private <T> List<T> fromJson(String key, Type listType) {
        String json = getString(key);
        // A missing key gives a new empty list. Otherwise Gson parses the stored JSON with
        // listType, which decides the element class; the type argument only types the result.
        return json == null ? new ArrayList<T>() : new Gson().<List<T>>fromJson(json, listType);
    }

    public float getPriceFormat() {
        return preferences.getFloat("price_format", 0f);
    }

    /**
     * The fuel type whose price the station screen shows; 0 shows the first of the price type.
     */
    public int getFuelType() {
        return preferences.getInt("fuel_type", 0);
    }

    /**
     * The price type (the id of a price type filter) whose prices the station screen shows.
     */
    public int getPriceType() {
        // Unlike the fuel type, which defaults to 0, the price type defaults to 1.
        return preferences.getInt("price_type", 1);
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public int getImageCacheVersion() {
        return preferences.getInt("image_cache_version", 0);
    }

    public void setImageCacheVersion(int version) {
        preferences.edit().putInt("image_cache_version", version).apply();
    }

    /**
     * The folder of the cached images, ending with a separator.
     */
    public String getImageCachePath() {
        // Built from the application context's cache folder on every call and never stored in the
        // preferences; the trailing "/" lets callers append a file name directly.
        return context.getApplicationContext().getCacheDir().getAbsolutePath() + "/";
    }

    public boolean isLocationPermissionRequested() {
        return preferences.getBoolean("location_permission_requested", false);
    }

    public void setLocationPermissionRequested(boolean requested) {
        preferences.edit().putBoolean("location_permission_requested", requested).apply();
    }

    public void setLocationPermissionGranted(boolean granted) {
        preferences.edit().putBoolean("location_permission_granted", granted).apply();
    }

    /**
     * Before runtime permissions the user allows the location in the app; allowed until refused.
     */
    public boolean isLocationAllowed() {
        // Reads the key that setLocationPermissionGranted writes. The default of true means an
        // install that never wrote it counts as allowed.
        return preferences.getBoolean("location_permission_granted", true);
    }

    /**
     * -1 until a unit system is set.
     */
    public int getDistanceUnit() {
        // -1 is not a unit value, so a caller can tell that no unit system has been set yet.
        return preferences.getInt("distance_unit", -1);
    }

    public int getVolumeUnit() {
        return preferences.getInt("volume_unit", -1);
    }

    /**
     * 1 for miles and gallons, 0 for kilometres and litres.
     */
    public void setUnitSystem(int unitSystem) {
        // Both keys get the same value in one edit, so through this method the distance and volume
        // units always change together.
        preferences.edit().putInt("distance_unit", unitSystem).putInt("volume_unit", unitSystem).apply();
    }
}
