package com.solbetor.finder.application;

import android.content.Context;
import android.widget.Toast;

import com.solbetor.finder.R;
import com.solbetor.finder.objects.models.Version;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * The settings of the app, read from the settings database: the app-wide ones under brand 0, the
 * others for the current brand (-1), each with its default for when the database has none.
 */
public class AppSettings {

    /**
     * Icons of the social media that a player signs in with, by social media id.
     */
    public static int[] socialMediaIcons = {0, R.drawable.icon_social_media_1, R.drawable.icon_social_media_2};

    /**
     * The style id that views take by default: -1 reads the current brand's styles.
     */
    public static int currentStyle = -1;

    private final Context context;
    private final DbWrapper db;
    private Version version;

    public AppSettings(Context context, DbWrapper db) {
        this.context = context;
        this.db = db;
    }

    /**
     * The names of the slide styles stored for the brand, or null.
     */
    public static List getSlides(DbWrapper db, int brandId) {
        // Unchecked cast: a stored value that is not a list throws ClassCastException.
        return (List) db.getSetting("SlideStyles", brandId);
    }

    private String label(String key, String defaultText) {
        // Labels are read for the current brand (-1); a missing one gives the default text.
        String text = db.getString(key, -1);
        return text != null ? text : defaultText;
    }

    private <T> T setting(String key, int brandId, Class<T> type, T defaultValue) {
        Object value = db.getSetting(key, brandId);
        // isInstance is false both for null and for another type, so both give the default: an
        // Integer setting stored as "10" reads as the default.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    private boolean flag(String key, boolean defaultValue) {
        return setting(key, -1, Boolean.class, defaultValue);
    }

    private int number(String key, int defaultValue) {
        // Never null, because setting returns the default for any value that is not an Integer.
        return setting(key, -1, Integer.class, defaultValue);
    }

    // App-wide settings

    public String getBaseUrl() {
        // Brand 0; null when unset, and a value that is not a String throws ClassCastException.
        return (String) db.getSetting("BaseUrl", 0);
    }

    public int getGasNetworkId() {
        return setting("GasNetworkId", 0, Integer.class, 0);
    }

    /**
     * The current brand, whose settings and styles are read for brand -1.
     */
    public int getBrandId() {
        Integer brandId = db.getDefaultBrandId();
        // With no default brand this falls back to 0, the brand of the app-wide settings.
        return brandId != null ? brandId : 0;
    }

    public int getCurrentThemeId() {
        return getBrandId();
    }

    public Version getVersion() {
        // Built on first use and then reused by this instance.
        if (version == null) {
            version = new Version(context);
        }
        return version;
    }

    // Messages and dialogs

    public String getDefaultErrorMessage() {
        return label("DefaultErrorMessage", "The service could not be reached. Please try again.");
    }

    public String getUnavailableMessage() {
        return label("UnavailableMessage", "This service is not available right now.");
    }

    public String getDefaultDialogMessage() {
        return label("DefaultDialogMessage", "Something went wrong.");
    }

    public String getDefaultTitle() {
        // The app name is read from resources on every call but is used only when the database has
        // no title.
        return label("DefaultTitle", context.getString(R.string.app_name));
    }

    public String getLoadingDialogText() {
        return label("LoadingDialogText", "Loading...");
    }

    public String getOkButtonText() {
        return label("OkButtonText", "OK");
    }

    public String getOkLabel() {
        return getOkButtonText();
    }

    public String getBarcodeDialogTitle() {
        return label("BarcodeDialogTitle", "Scan a barcode");
    }

    public String getBarcodeDialogMessage() {
        return label("BarcodeDialogMessage", "Hold the barcode inside the frame of the camera.");
    }

    public String getCancelButtonText() {
        return label("CancelButtonText", "Cancel");
    }

    public String getConfirmationMessage() {
        return label("ConfirmationMessage", "Are you sure?");
    }

    public String getPositiveButtonText() {
        return label("PositiveButtonText", "Yes");
    }

    public String getNegativeButtonText() {
        return label("NegativeButtonText", "No");
    }

    public String getManualInputTitle() {
        return label("ManualInputTitle", "Enter the barcode number");
    }

    public int getToastDuration() {
        // Defaults to Toast.LENGTH_LONG, which is 1.
        return number("ToastDuration", Toast.LENGTH_LONG);
    }

    public boolean areMenuIconsDisabled() {
        return flag("MenuIconsDisabled", false);
    }

    public int getPrimaryColor() {
        // The default colour is resolved on every call, even when the database holds a value;
        // Context.getColor needs API 23.
        return number("PrimaryColor", context.getColor(R.color.colorAccent));
    }

    // Home screen, units and compass

    /**
     * 0 pads the first short row of the home grid, 1 and 2 the last row with wide or narrow cells.
     */
    public int getInstructionLabelMode() {
        return number("InstructionLabelMode", 0);
    }

    public AppSettings getConfiguration() {
        return this;
    }

    /**
     * How many slides a slide screen shows at most.
     */
    public int getMaxSlides() {
        return number("MaxSlides", 10);
    }

    /**
     * 1 for miles and gallons, 0 for kilometres and litres.
     */
    public int getDefaultUnitSystem() {
        return number("DefaultUnitSystem", 1);
    }

    public String getNorthAbbreviation() {
        return label("NorthAbbreviation", "N");
    }

    public String getSouthAbbreviation() {
        return label("SouthAbbreviation", "S");
    }

    public String getEastAbbreviation() {
        return label("EastAbbreviation", "E");
    }

    public String getWestAbbreviation() {
        return label("WestAbbreviation", "W");
    }

    /**
     * 4 when the games ask the player to sign in with a social medium.
     */
    public int getGamesLoginType() {
        return number("GamesLoginType", 0);
    }

    // Station list rows: {Field} stands for the station's value of that name

    public String getRowLine1Template() {
        return label("RowLine1Template", "{Name}");
    }

    public String getRowLine2Template() {
        return label("RowLine2Template", "{Address}");
    }

    public String getRowLine3Template() {
        return label("RowLine3Template", "{City}, {State} {Zip}");
    }

    // Station screen

    public boolean isBackgroundEnabled() {
        return flag("StationBackgroundEnabled", false);
    }

    public boolean isPhotoHidden() {
        return flag("StationPhotoHidden", false);
    }

    /**
     * The station screen's rows by code: 1 amenities, 2 fuel, 4 menu, 5 promotions, 8 map, 12
     * street view, 11 directions, 9 favourite, 6 feedback, 7 check-in.
     */
    @SuppressWarnings("unchecked")
    public List<Integer> getMenuOrder() {
        // List.class accepts any list without checking that its elements are Integer; the
        // Arrays.asList default is fixed-size, so callers cannot add to it or remove from it.
        return setting("StationMenuOrder", -1, List.class, Arrays.asList(1, 2, 4, 5, 8, 12, 11, 9, 6, 7));
    }

    public boolean isFavoritesEnabled() {
        return flag("FavoritesEnabled", true);
    }

    public boolean isCheckinEnabled() {
        return flag("CheckinEnabled", true);
    }

    /**
     * Whether the fuel row names its price type when there are several.
     */
    public boolean isPriceTypeFilterEnabled() {
        return flag("PriceTypeFilterEnabled", false);
    }

    public boolean isMenuSectionsHidden() {
        return flag("MenuSectionsHidden", false);
    }

    public String getFuelDefaultLabel() {
        return label("FuelDefaultLabel", "Fuel");
    }

    public String getPromoLabel() {
        return label("PromoLabel", "Promotions");
    }

    public String getNoPriceText() {
        return label("NoPriceText", "No price");
    }

    public String getFavoriteAddLabel() {
        return label("FavoriteAddLabel", "Add to favorites");
    }

    public String getFavoriteRemoveLabel() {
        return label("FavoriteRemoveLabel", "Remove from favorites");
    }

    /**
     * The label of the station's brand, else the current brand's.
     */
    public String getBrandLabel(String key, int brandId) {
        String text = db.getString(key, brandId);
        // Falls back to the current brand (-1); null when neither brand has the key.
        return text != null ? text : db.getString(key, -1);
    }

    public AppSettings getDiscountInfo() {
        return this;
    }

    public boolean isHasDiscount() {
        return flag("HasDiscount", false);
    }
}
