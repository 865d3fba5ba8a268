/*
 * Shows the details of one station, loaded by id from the intent extras through a station-details
 * query, as a list with a header (name, address lines, status, photo), rows built from the
 * configured menu order, and a footer with the price disclaimer. The query runs only when online;
 * a successful response stores the payload in `station` and rebuilds the whole view, so most
 * builders assume `station` is set. Row clicks are dispatched by key to `Intents`, while
 * preference changes, favorite events and search-preference events keep the price row, the
 * favorite row or the whole screen current. For directions, a granted location permission starts a
 * `LocationHandler` that waits on a background thread for an accurate location and then opens the
 * route on the UI thread.
 */
package com.solbetor.finder.screens.station;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;
import BradeVik.StyledRelativeLayout;
import BradeVik.ViewStyler;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.FavoritesController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.queries.requests.StationDetailsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.entities.stations.Price;
import com.solbetor.finder.interfaces.IStationDetailsScreenClickListener;
import com.solbetor.finder.interfaces.LocationPermissionsCallback;
import com.solbetor.finder.objects.models.StationDetailsAdapterModel;
import com.solbetor.finder.objects.models.StationDetailsPricesAdapterModel;
import com.solbetor.finder.objects.models.events.FavoritesChangedEvent;
import com.solbetor.finder.objects.models.events.SearchPreferencesChangedEvent;
import com.solbetor.finder.queries.station.StationDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.lists.adapters.StationDetailsAdapter;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PriceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.R;
import com.google.common.base.Strings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own preference listener, row-click listener for the adapter, and location-permission
 * callback, so all three kinds of event update the same fields.
 */
public class StationScreen extends StandardActivity implements SharedPreferences.OnSharedPreferenceChangeListener, IStationDetailsScreenClickListener, LocationPermissionsCallback {
    /**
     * A fuel type of 0 acts as a wildcard in the price lookups below; any other value must match a
     * price's fuel type.
     */
    private int fuelType;
    /**
     * Unlike the fuel type, this has no wildcard value and must match a price's price type
     * exactly.
     */
    private int priceType;
    /**
     * Read from the "station" extra; `Bundle.getInt` yields 0 when the key is missing.
     */
    private int stationId;
    /**
     * Cached favorite state, read from `FavoritesController` in `onResume` and
     * `refreshFavoriteItem`, and flipped locally on toggle.
     */
    private boolean isFavorite;
    /**
     * Null until the first successful response; the header, menu and price helpers dereference it
     * without checks, so they run only after `handleResponse`.
     */
    private StationDetailsPayload station;
    private StyledLinearLayout rootLayout;
    private StyledListView listView;
    private AppSettings settings;
    /**
     * Recreated by each `buildMenuItems` call and handed to the adapter, so rows are changed in
     * place and shown through `notifyDataSetChanged`.
     */
    private ArrayList<StationDetailsAdapterModel> adapterModels;
    private StationDetailsAdapter adapter;
    /**
     * Set when the Directions row is clicked, and read when location permission is granted.
     */
    private String pendingAction;
    private LocationHandler locationTask;

    /**
     * Holds the screen only weakly while queued. The strong reference taken in the background is
     * kept until `onPostExecute` or `onCancelled` clears it.
     */
    public static class LocationHandler extends AsyncTask<Void, Void, Void> {
        private StationScreen screen;
        private WeakReference<StationScreen> screenRef;

        public LocationHandler(StationScreen screen) {
            this.screenRef = new WeakReference<>(screen);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The strong reference is kept in a field so that `onPostExecute` on the UI thread
            // acts on the same screen that was waited on.
            this.screen = this.screenRef.get();
            if (this.screen != null) {
                this.screen.waitForLocation();
            }
            return null;
        }

        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
            releaseScreen();
        }

        private void releaseScreen() {
            this.screen = null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Null here when the screen had already been collected before `doInBackground` ran; a
            // cancelled task goes to `onCancelled` instead of here.
            if (this.screen != null) {
                // Runs on the UI thread once `waitForLocation` has returned, so the route opens
                // with the location that was waited for.
                this.screen.openDirections(new Intents(this.screen));
                releaseScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in `onDestroy`.
        this.eventBus.register(this);
        getPreferences().registerListener(this);
        // Replaced by each grant that starts a wait, since an AsyncTask can execute only once.
        this.locationTask = new LocationHandler(this);
    }

    @Override
    protected void readExtras(Bundle bundle) {
        // Loading starts as soon as the id is read; the response later builds the content.
        this.stationId = bundle.getInt("station");
        loadStation();
    }

    @Override
    protected void initSettings(Bundle bundle) {
        // The fuel and price types are compared again in `onSharedPreferenceChanged` to detect
        // changes.
        this.fuelType = loadFuelType();
        this.priceType = loadPriceType();
        this.settings = this.appState.getConfig();
    }

    /**
     * Clears earlier content so that a reload builds into an empty container instead of adding a
     * second list.
     */
    private void resetContainer() {
        this.container.removeAllViews();
        this.container.setWillNotDraw(false);
        this.container.setBackgroundColor(Color.WHITE);
        if (getAppState().getConfig().isBackgroundEnabled()) {
            this.container.setBackgroundDrawable(createBackground());
            // A hardware layer, used only when a background drawable is set.
            this.container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The station is still null before the first response, so the favorite state is only
        // refreshed once a station exists.
        if (this.station != null) {
            this.isFavorite = FavoritesController.isFavorite(this.station.getId(), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.eventBus.unregister(this);
        getPreferences().unregisterListener(this);
        // A cancelled task ends waitForLocation's busy loop.
        if (this.locationTask != null && !this.locationTask.isCancelled()) {
            this.locationTask.cancel(true);
        }
    }

    /**
     * The root layout must exist before `buildList`, which adds the list to it.
     */
    private void buildContent() {
        resetContainer();
        this.rootLayout = UIUtils.createSuperLayout(false, "stationscreen_super", this.styleSheet, this.container, this);
        this.rootLayout.setWillNotDraw(false);
        buildList();
    }

    private void buildList() {
        this.listView = new StyledListView(this);
        this.listView.setCacheColorHint(Color.TRANSPARENT);
        // The fade length and divider height are both 10 dp; for example, a density of 2.0 gives
        // 20 px.
        this.listView.setFadingEdgeLength((int) (this.displayMetrics.density * 10.0f));
        this.listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        this.listView.setDividerHeight((int) (this.displayMetrics.density * 10.0f));
        this.listView.setBackgroundColor(Color.WHITE);
        this.listView.setPadding((int) (this.displayMetrics.density * 5.0f), 0, (int) (this.displayMetrics.density * 5.0f), 0);
        // The menu models are built before `setupAdapter` hands the list to the adapter, and the
        // header and footer are added before the adapter is set.
        buildMenuItems();
        addHeader();
        addFooter();
        setupAdapter();
        this.listView.setStyleId("list");
        this.rootLayout.addView(this.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void addHeader() {
        // The header is inflated detached and added as a non-selectable list header, so it scrolls
        // with the rows but does not react to clicks.
        StyledRelativeLayout layout = (StyledRelativeLayout) View.inflate(this, R.layout.adapter_station_details_super_header, null);
        StandardTextView name = (StandardTextView) layout.findViewById(R.id.stationName);
        StandardTextView address = (StandardTextView) layout.findViewById(R.id.stationAddress);
        StandardTextView address2 = (StandardTextView) layout.findViewById(R.id.stationAddress2);
        StandardTextView city = (StandardTextView) layout.findViewById(R.id.stationCity);
        StandardTextView status = (StandardTextView) layout.findViewById(R.id.stationStatus);
        bindText(name, this.station.getName());
        bindText(address, this.station.getAddress());
        bindText(address2, this.station.getAlternateAddress());
        // The city line is always built, so even with every part missing it still reads ", " plus
        // a space and is not hidden by `bindText`.
        bindText(city, formatCityLine(this.station));
        bindText(status, this.station.getStatus());
        bindText(address, this.station.getAddress());
        bindPhoto(layout);
        ViewStyler.styleChildren(layout, this.styleSheet);
        this.listView.addHeaderView(layout, null, false);
    }

    private void addFooter() {
        StyledLinearLayout layout = new StyledLinearLayout("StationDetails.Footer", this);
        layout.setPadding(0, 0, 0, (int) (5.0f * this.displayMetrics.density));
        // The disclaimer is added only when a station exists and its combined disclaimer is
        // non-empty; otherwise the footer holds only its 5 dp bottom padding.
        if (!(this.station == null || ValidationUtils.isEmpty(this.station.getCombinedPriceDisclaimer()))) {
            UIUtils.addText(this.station.getCombinedPriceDisclaimer(), ".PriceDisclaimer", -1, layout, this);
        }
        ViewStyler.style(layout);
        this.listView.addFooterView(layout);
    }

    /**
     * Ends in one of three states: the whole photo frame hidden by config, the web photo loaded,
     * or the web view hidden with the placeholder shown.
     */
    private void bindPhoto(StyledRelativeLayout layout) {
        if (getAppState().getConfig().isPhotoHidden()) {
            ((StyledRelativeLayout) layout.findViewById(R.id.stationPhotoFrame)).setVisibility(View.GONE);
            return;
        }
        WebImageView photo = (WebImageView) layout.findViewById(R.id.stationPhoto);
        ImageView missingPhoto = (ImageView) layout.findViewById(R.id.stationPhotoMissing);
        // The density is truncated to an integer before doubling; for example, 1.5 gives 2 px and
        // 2.625 gives 4 px.
        int margin = ((int) this.displayMetrics.density) * 2;
        // A null and an empty URL both end with the placeholder image in place of the web photo.
        if (this.station.getMainPhoto() != null) {
            String url = this.station.getMainPhoto();
            if (ValidationUtils.isEmpty(url)) {
                photo.setVisibility(View.GONE);
                configurePhotoView(missingPhoto, margin);
                return;
            }
            // The image width is 40% of the screen width; for example, 1080 px gives 432 px.
            photo.setImageWidth((int) (DisplayUtils.getScreenWidth(this) * 0.4f));
            photo.setScaleType(ImageView.ScaleType.FIT_XY);
            photo.loadImage(url);
            ((RelativeLayout.LayoutParams) photo.getLayoutParams()).setMargins(margin, margin, margin, margin);
            return;
        }
        photo.setVisibility(View.GONE);
        configurePhotoView(missingPhoto, margin);
    }

    private void configurePhotoView(ImageView photo, int margin) {
        photo.setAdjustViewBounds(true);
        photo.setMaxWidth((int) (DisplayUtils.getDisplayWidth(this) * 0.4f));
        ((RelativeLayout.LayoutParams) photo.getLayoutParams()).setMargins(margin, margin, margin, margin);
        photo.setVisibility(View.VISIBLE);
    }

    /**
     * Blank text hides the view with `GONE`, so missing lines take no space in the header.
     */
    private void bindText(StandardTextView view, String text) {
        if (ValidationUtils.isBlank(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setDefaultText(text);
        view.setIsTextAlignmentEnabled(true);
    }

    private void setupAdapter() {
        this.adapter = new StationDetailsAdapter(this, this.adapterModels, this, this.styleSheet);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Maps each configured menu code to a row in the configured order; codes that are not listed,
     * or whose condition fails, add nothing. The price index is computed once for the whole pass.
     */
    private void buildMenuItems() {
        int index = findPriceIndex();
        this.adapterModels = new ArrayList<>();
        List<Integer> menuItems = getAppState().getConfig().getMenuOrder();
        for (int i = 0; i < menuItems.size(); i++) {
            int value = menuItems.get(i).intValue();
            if (value == 1) {
                addItem(getMenuLabel("StationMenuLayoutAmenities.TextAmenities"), R.drawable.icon_station_features, "Amenities");
            } else if (value == 2 && hasAnyPrice()) {
                if (index == -2) {
                    addItem(this.settings.getFuelDefaultLabel(), R.drawable.icon_station_gas, "Fuel");
                } else {
                    addPriceItem(getFuelLabel(), R.drawable.icon_station_gas, "Fuel", getPriceHtml(index), getPriceText(index), hasDiscount(index));
                }
            } else if (value == 4) {
                // The Menu row appears only when the station has at least one menu, and its icon
                // is chosen by brand.
                if (this.station.getMenus() != null && this.station.getMenus().size() > 0) {
                    addItem(getMenuLabel("StationMenuLayoutMenu.TextMenu"), UIUtils.getBrandDrawable("icon_station_food_menu", this.station.getBrandId(), this), "Menu");
                }
            } else if (value == 5) {
                addItem(getAppState().getConfig().getPromoLabel(), R.drawable.icon_station_promo, "Promo");
            } else if (value == 8) {
                addItem(getMenuLabel("StationMenuLayoutMap.TextMap"), R.drawable.icon_station_map, "Map");
            } else if (value == 12) {
                addItem(getMenuLabel("StationMenuLayoutStreetview.TextStreetview"), R.drawable.icon_street_view, "Streetview");
            } else if (value == 11) {
                addItem(getMenuLabel("StationMenuLayoutDirections.TextDirections"), R.drawable.icon_station_direction, "Directions");
            } else if (value == 9 && getAppState().getConfig().isFavoritesEnabled()) {
                // The row is added with the cached label first, then `refreshFavoriteItem`
                // re-reads the stored state and sets the icon and label to match.
                addItem(getFavoriteLabel(), R.drawable.icon_station_fav, "Favorites");
                refreshFavoriteItem();
            } else if (value == 6) {
                addItem(getMenuLabel("StationMenuLayoutFeedback.TextFeedback"), R.drawable.icon_station_feedback, "Feedback");
            } else if (value == 7 && getAppState().getConfig().isCheckinEnabled()) {
                addItem(getMenuLabel("StationMenuLayoutCheckin.TextCheckin"), R.drawable.icon_station_checkin, "Checkin");
            }
        }
    }

    /**
     * Labels are looked up per brand, so the same key can read differently for different station
     * brands.
     */
    private String getMenuLabel(String key) {
        return this.settings.getBrandLabel(key, this.station.getBrandId());
    }

    /**
     * Negative prices count as absent; for example, prices of -1 and 3.5 give true, while a single
     * -1 gives false.
     */
    private boolean hasAnyPrice() {
        if (!ListUtils.isNullOrEmpty(this.station.getPrices())) {
            Iterator<Price> iterator = this.station.getPrices().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getPrice() >= 0.0d) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addItem(String title, int iconRes, String key) {
        this.adapterModels.add(new StationDetailsAdapterModel(title, iconRes, key));
    }

    private void addPriceItem(String fuelLabel, int iconRes, String key, Spanned priceHtml, Spanned price, boolean hasDiscount) {
        // When the selected fuel or price type is absent, a plain row with the no-price text is
        // used, and a change of fuel or price type does not update that row.
        if (isPriceMissing()) {
            addItem(this.settings.getNoPriceText(), iconRes, key);
            return;
        }
        this.adapterModels.add(new StationDetailsPricesAdapterModel(fuelLabel, iconRes, key, priceHtml, price, hasDiscount));
    }

    /**
     * Returns the first row with the given key, or null when the config did not produce that row,
     * such as Favorites when favorites are disabled.
     */
    private StationDetailsAdapterModel findItem(String key) {
        for (int i = 0; i < this.adapterModels.size(); i++) {
            StationDetailsAdapterModel model = this.adapterModels.get(i);
            if (model.getKey().equals(key)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Precondition: the Fuel row must be a prices model, otherwise the cast fails; the only caller
     * checks this first. An index of -2 gives no discount and a price text taken from the first
     * price.
     */
    private void updatePriceItem() {
        int index = findPriceIndex();
        StationDetailsPricesAdapterModel model = (StationDetailsPricesAdapterModel) findItem("Fuel");
        model.setTitle(getFuelLabel());
        model.setPriceHtml(getPriceHtml(index));
        model.setPriceText(getPriceText(index));
        model.setHasDiscount(hasDiscount(index));
    }

    /**
     * The query reports back through `onQuerySuccess` or `onQueryFailure`. Without internet, a
     * toast is shown and the screen finishes.
     */
    private void loadStation() {
        if (hasInternet()) {
            showLoading("LoadingStationSingular");
            new StationDetailsRequest().setStationId(this.stationId);
            new StationDetailsQuery(this, this, this.stationId).execute();
            return;
        }
        ToastFactory.showToast(this, "internet_error", getAppState().getConfig().getDefaultTitle());
        finish();
    }

    @Override
    public void onQuerySuccess(int requestId, BaseResponse<? extends BasePayload> response) {
        super.onQuerySuccess(requestId, response);
        // Only responses tagged with the station-details query id are handled here; others are
        // left to the base class.
        if (requestId == StationDetailsQuery.QUERY_ID) {
            handleResponse((StationDetailsResponse) response);
        }
    }

    @Override
    public void onQueryFailure(int requestId, BaseResponse<? extends BasePayload> response) {
        super.onQueryFailure(requestId, response);
        if (requestId == StationDetailsQuery.QUERY_ID) {
            ToastFactory.showToast(this.activityContext, response.getMessage(), Toast.LENGTH_LONG);
        }
    }

    private void handleResponse(StationDetailsResponse response) {
        // A successful response may still carry a message, which is shown as a long toast before
        // the content is built.
        if (response.getMessage() != null && response.getMessage().length() > 0) {
            ToastFactory.showToast(this.activityContext, response.getMessage(), Toast.LENGTH_LONG);
        }
        // The payload replaces any earlier station, and the whole view is rebuilt from it.
        this.station = response.getPayload();
        buildContent();
    }

    @Override
    public void onRowClicked(StationDetailsAdapterModel model, View v) {
        Intents intents = new Intents(this);
        switch (model.getKey()) {
            case "Amenities":
                intents.openAmenities(this.station);
                break;
            case "Menu":
                openMenu(intents);
                break;
            case "Fuel":
                intents.openFuel(this.station);
                break;
            case "Promo":
                intents.openPromo(this.station.getId());
                break;
            case "Streetview":
                intents.openStreetView(this.station.getLatitude(), this.station.getLongitude());
                break;
            case "Map": {
                ArrayList<StationDetailsPayload> stations = new ArrayList<>();
                stations.add(this.station);
                // Opens the map at zoom 17 with a list holding only this station.
                intents.openMap(String.valueOf(this.station.getLatitude()), String.valueOf(this.station.getLongitude()), 17, stations, null, false);
                break;
            }
            case "Directions":
                // The pending action is recorded before the permission request so that the grant
                // callback knows to start the location wait. The immediate `openDirections` call
                // uses whatever location is already available.
                setPendingAction("Directions");
                openDirections(intents);
                requestLocation(this);
                break;
            case "Favorites":
                toggleFavorite();
                break;
            case "Checkin":
                intents.openCheckin(this.station);
                break;
            case "Feedback":
                intents.openFeedback(this.station);
                break;
            default:
                break;
        }
        onClick(v);
    }

    /**
     * Does nothing when no location is returned, so the route opens only once a location exists.
     */
    private void openDirections(Intents intents) {
        Location location = getLocation(-9999);
        if (location != null) {
            intents.openRoute(location.getLatitude(), location.getLongitude(), this.station.getLatitude(), this.station.getLongitude());
        }
    }

    // Blocks until a location with accuracy is available.
    void waitForLocation() {
        // Returns at once when a location with accuracy already exists. Otherwise this runs on the
        // `LocationHandler` background thread, never on the UI thread.
        if (getLocation(-9999) == null || !getLocation(-9999).hasAccuracy()) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The helper counts to 3000 ms in 100 ms sleeps, and an interrupt sets the
                    // count to 3000 so that its loop ends.
                    long time = 0;
                    while (time < 3000) {
                        try {
                            Thread.sleep(100);
                            time += 100;
                        } catch (InterruptedException e) {
                            time = 3000;
                        }
                    }
                }
            });
            // This empty loop is the actual wait, until the task is cancelled. The helper thread
            // below is interrupted before it starts, so join returns almost at once.
            while ((getLocation(-9999) == null || !getLocation(-9999).hasAccuracy()) && !this.locationTask.isCancelled()) {
            }
            t.interrupt();
            try {
                t.start();
                t.join();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Clears the current views and queries the station again; the old `station` stays in place
     * until the new response arrives.
     */
    public void onEvent(SearchPreferencesChangedEvent event) {
        this.container.removeAllViews();
        loadStation();
    }

    public void onEventMainThread(FavoritesChangedEvent event) {
        // Events raised by this screen are skipped, because `flipFavoriteState` has already
        // refreshed the rows.
        if (event.getSource() != this) {
            refreshItems();
        }
    }

    /**
     * A single menu that has sections, with sections not hidden by config, opens directly at that
     * menu; in every other case the menu list opens.
     */
    private boolean openMenu(Intents intents) {
        if (this.station == null || this.station.getMenus() == null) {
            return false;
        }
        if (this.station.getMenus().size() == 1 && !getAppState().getConfig().isMenuSectionsHidden() && this.station.getMenus().get(0).isHasSections()) {
            intents.openMenuItem(this.station.getMenus().get(0), 0, this.station.getBrandId());
            return true;
        }
        intents.openMenuList((ArrayList) this.station.getMenus(), this.station.getId(), this.station.getBrandId());
        return true;
    }

    /**
     * Does nothing before the station has loaded, so the toggle always acts on a known id.
     */
    private void toggleFavorite() {
        if (this.station != null) {
            if (this.isFavorite) {
                removeFavorite();
            } else {
                addFavorite();
            }
        }
    }

    private void removeFavorite() {
        FavoritesController.removeFavorite(this.station.getId(), true, getBaseContext());
        flipFavoriteState();
    }

    private void addFavorite() {
        FavoritesController.addFavorite(this.station.getId(), true, this.station.getName(), getBaseContext());
        flipFavoriteState();
    }

    /**
     * The local flip is followed by `refreshItems`, whose `refreshFavoriteItem` re-reads the
     * stored favorite state, so the controller's state decides the final icon and label.
     */
    private void flipFavoriteState() {
        this.isFavorite = !this.isFavorite;
        refreshItems();
    }

    /**
     * The adapter is null until content has been built, so a favorite event received before that
     * only updates the flag.
     */
    private void refreshItems() {
        refreshFavoriteItem();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void refreshFavoriteItem() {
        // Nothing to refresh until a station has loaded.
        if (getAppState().getConfig().isFavoritesEnabled() && this.station != null) {
            StationDetailsAdapterModel favoriteItem = findItem("Favorites");
            this.isFavorite = FavoritesController.isFavorite(this.station.getId(), this);
            if (favoriteItem != null) {
                favoriteItem.setIconRes(getFavoriteIcon());
                favoriteItem.setTitle(getFavoriteLabel());
            }
        }
    }

    /**
     * Missing parts become empty strings; for example, city "Springfield", state "IL" and a null
     * zip give "Springfield, IL " with a trailing space.
     */
    private String formatCityLine(StationDetailsPayload station) {
        return Strings.nullToEmpty(station.getCity()) + ", " + Strings.nullToEmpty(station.getState()) + " " + Strings.nullToEmpty(station.getZip());
    }

    private int getFavoriteIcon() {
        return this.isFavorite ? R.drawable.icon_station_fav_added : R.drawable.icon_station_fav;
    }

    private String getFavoriteLabel() {
        return this.isFavorite ? getAppState().getConfig().getFavoriteRemoveLabel() : getAppState().getConfig().getFavoriteAddLabel();
    }

    /**
     * Negative indexes (-1 for no prices, -2 for no match) never show a discount, whatever the
     * config says.
     */
    private boolean hasDiscount(int index) {
        return getAppState().getConfig().getDiscountInfo() != null && getAppState().getConfig().getDiscountInfo().isHasDiscount() && index > -1;
    }

    // Returns -1 when the station has no prices, -2 when none matches the selected fuel and price type.
    private int findPriceIndex() {
        if (this.station == null || this.station.getPrices() == null || this.station.getPrices().size() == 0) {
            return -1;
        }
        for (int i = 0; i < this.station.getPrices().size(); i++) {
            Price price = this.station.getPrices().get(i);
            // For example, with fuelType 0, priceType 2 and prices (fuel 1, type 1), (fuel 3, type
            // 2), the loop returns index 1.
            if ((price.getFuelType() == this.fuelType || this.fuelType == 0) && price.getPriceType() == this.priceType) {
                return i;
            }
        }
        return -2;
    }

    private String getFuelLabel() {
        // With the fuel wildcard, the fuel name comes from the first price of the selected price
        // type; with a specific fuel, it comes from the store, as long as the station has that
        // fuel.
        if (this.fuelType == 0) {
            Price price = PriceUtils.findPriceByType(this.station.getPrices(), this.priceType);
            if (price != null) {
                return price.getFuelName() + getPriceTypeSuffix();
            }
            return this.settings.getNoPriceText();
        } else if (PriceUtils.hasFuelType(this.station.getPrices(), this.fuelType)) {
            return getStore().getFuelName(this.fuelType) + getPriceTypeSuffix();
        } else {
            return this.settings.getNoPriceText();
        }
    }

    /**
     * A suffix such as " " plus the filter's display name is added only when price-type filtering
     * is on and both the filter list and the station offer more than one price type.
     */
    private String getPriceTypeSuffix() {
        if (!isPriceTypeFilterEnabled()) {
            return "";
        }
        // Reads the cached filter payload from the store; this relies on that cache having been
        // filled.
        List<FeatureFilter> list = getStore().filterCache.getPayload().getFilterGroups().getPriceTypes().getFilters();
        if (list.size() > 1 && this.station.getPriceTypes().size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFeatureId() == this.priceType) {
                    return " " + list.get(i).getDisplayName();
                }
            }
        }
        return "";
    }

    private Spanned getPriceText(int index) {
        // Negative indexes are clamped to 0, so -2 shows the first price; the station must have at
        // least one price.
        if (index < 0) {
            index = 0;
        }
        // A new preference manager is made for each call, so the price format in use is read at
        // the moment the row is built.
        return PriceUtils.formatPrice(this.station.getPrices().get(index), false, new GBPreferenceManager(GBApplication.getInstance()).getPriceFormat());
    }

    private Spanned getPriceHtml(int index) {
        return PriceUtils.formatStationPrice(this.station, index, new GBPreferenceManager(GBApplication.getInstance()).getPriceFormat());
    }

    /**
     * Mirrors the checks in `getFuelLabel`: true exactly when that method would return the
     * no-price text.
     */
    private boolean isPriceMissing() {
        if (this.fuelType == 0) {
            return PriceUtils.findPriceByType(this.station.getPrices(), this.priceType) == null;
        } else {
            return !PriceUtils.hasFuelType(this.station.getPrices(), this.fuelType);
        }
    }

    @Override
    public String getStyleId() {
        return "StationScreen";
    }

    @Override
    protected String getScreenName() {
        return "Station Details";
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any preference change triggers this check, but the price row is rebuilt only when fuel
        // or price type actually changed, and only when the list shows a price row; a station
        // still loading takes the new types when it is shown.
        if (this.fuelType != loadFuelType() || this.priceType != loadPriceType()) {
            this.fuelType = loadFuelType();
            this.priceType = loadPriceType();
            // The instanceof check also rejects a null result, so a list without a Fuel row, or
            // with a plain no-price row, is left unchanged.
            if (this.adapter != null && findItem("Fuel") instanceof StationDetailsPricesAdapterModel) {
                updatePriceItem();
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public String getPendingAction() {
        return this.pendingAction;
    }

    public void setPendingAction(String pendingAction) {
        this.pendingAction = pendingAction;
    }

    @Override
    public void onLocationPermissionGranted() {
        // Only the Directions action starts a location wait; other pending actions are ignored
        // here.
        if (getPendingAction().equals("Directions")) {
            ToastFactory.showToast(this, "Global.Label.LocationServicesAlertRetrivingLocationTitle", getAppState().getConfig().getDefaultTitle());
            // A wait still running opens the directions itself.
            if (this.locationTask.getStatus() != AsyncTask.Status.RUNNING) {
                // A new handler is created because the previous one may already have run, and an
                // AsyncTask cannot be executed twice.
                this.locationTask = new LocationHandler(this);
                this.locationTask.execute();
            }
        }
    }
}
