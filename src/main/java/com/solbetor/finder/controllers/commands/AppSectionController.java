/*
 * Turns clicks and section ids into screen changes for a StandardActivity, and most entry points
 * return a flag telling the caller whether a reload is needed. handleViewClick sorts a click into
 * clearing a search box, opening a web view or navigating to a section. navigateToSectionWithData
 * either shows a section in place or falls through to performSectionActionWithData, a switch that
 * maps each numeric id to an open method. Sections that may need location or camera permission
 * register this object as the activity's permission callback and store a section id plus a pending
 * intent or extras. When the activity later reports a grant, the callback methods use that stored
 * state to resume the interrupted action.
 */
package com.solbetor.finder.controllers.commands;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.PendingIntents;
import com.solbetor.finder.controllers.ShareController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.interfaces.CameraPermissionsCallback;
import com.solbetor.finder.interfaces.LocationPermissionsCallback;
import com.solbetor.finder.interfaces.Refreshable;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.maps.RoutingMapScreen;
import com.solbetor.finder.screens.settings.BirthdateScreen;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.utils.CameraUtils;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.LocationUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.lovespay.LovesPay;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

public class AppSectionController implements CameraPermissionsCallback, LocationPermissionsCallback
{
    private final StandardActivity activity;

    /**
     * This is the section waiting on a permission grant. Only the permission-checking paths set
     * it, to 1, 8, 19, 26 or 37, and the grant callbacks read it back.
     */
    private int sectionId;

    /**
     * This intent is replayed by sendPendingIntent after a permission grant. Each
     * permission-checking path overwrites it, so only the latest request is resumed.
     */
    private PendingIntent pendingIntent;
    /**
     * Holds the data map of a station-specific check-in, so that the location grant can check in
     * to the same station.
     */
    private Map<String, String> extras;
    /**
     * openWebView consults this when the requested URL is already showing. It is cleared there, so
     * after one skipped tap the next tap on the same link opens the web view again.
     */
    private boolean reloadRequired;

    private final PendingIntents pendingIntents;
    private final Intents intents;

    public AppSectionController(StandardActivity activity)
    {
        this.intents = new Intents(activity);
        this.activity = activity;
        this.pendingIntents = new PendingIntents(activity);
    }

    public boolean handleViewClick(View v)
    {
        int id = v.getId();
        // This local flag is separate from the field of the same name, and every branch below
        // overwrites it.
        boolean reloadRequired = true;

        if (isHomeSearchButton(v))
        {
            // Clear the search box
        	reloadRequired = clearSearchText(activity.getSearchBar());
        }
        else if (isSecondarySearchButton(v))
        {
        	reloadRequired = clearSearchText(activity.getActionBarController().getSearchBar());
        }
        else if (id == 9)
        {
            activity.closeMenus();
            reloadRequired = openWebView((WebViewDescription)v.getTag());
        }
        else
        {
        	// Any other id goes to section navigation. For ids the switch does not know, this
        	// reports false.
        	reloadRequired = navigateToSection(id, v);
        }
        return reloadRequired;
    }

    public boolean navigateToSection(int sectionId, View v)
    {
    	return navigateToSectionWithData(sectionId, v, null);
    }

    public boolean navigateToSectionWithData(int sectionId, View v, Map<String, String> data)
    {
    	boolean reloadRequired;
    	// Because && binds tighter than ||, this reads as "different section and not a tab switch,
    	// or id 8", so check-in always runs its action even when it is already current. For
    	// example, going from 1 to 7 (both tabs) shows section 7 in place, while going from 3 to 4
    	// runs openRouteList.
    	if (activity.getCurrentSectionId() != sectionId && !isTabAllowed(sectionId) || sectionId == 8)
        {
    		activity.closeMenus();
            reloadRequired = performSectionActionWithData(sectionId, v, data);
        }
        else 
        {
            // Showing in place opens nothing new, so no reload is reported. Re-selecting the
            // current section, other than 8, also ends here.
            activity.showSection(sectionId);
            activity.closeMenus();
        	reloadRequired = false;
        }

        return reloadRequired;
    }

    public boolean performSectionAction(int id, View v)
    {
    	return performSectionActionWithData(id, v, null);
    }
    
    public boolean performSectionActionWithData(int id, View v, Map<String, String> data)
    {
        boolean reloadRequired = true;

        // Each case returns its open method's result. registerPermissionCallbacks runs before the
        // cases that may ask for location or camera permission, so that the grant comes back to
        // this instance.
        switch (id)
        {
	        // Sign-out reports false, so the caller does not reload.
	        case -1000:
                reloadRequired = signOut();
            	break;

            case 1:
                registerPermissionCallbacks(activity);
                reloadRequired = openNearbyStations();
                break;

            case 2:
            	reloadRequired = openStationFeedbackForm(data);
                break;

            case 3:
                reloadRequired = openFavoritesList();
                break;

            case 4:
                reloadRequired = openRouteList();
                break;

            // Ids 5 and 12 both end in intents.openCoupons.
            case 5:
                reloadRequired = openCoupons();
                break;

            case 6:
                reloadRequired = openMapSelection();
                break;

            case 7:
            	reloadRequired = openMainMenu();
                break;

            case 8:
                registerPermissionCallbacks(activity);
                reloadRequired = openCheckInFromMap(data);
                break;

            case 12:
                reloadRequired = openOffersList();
                break;

            case 13:
                reloadRequired = openRoutingMap();
                break;

            case 17:
                reloadRequired = openLocationSettings();
                break;

            case 11:
                reloadRequired = openStationList();
                break;

            case 16:
                registerPermissionCallbacks(activity);
                reloadRequired = openLocationRewards();
                break;

            case 23:
                reloadRequired = openCheckIn();
                break;

            case 22:
                reloadRequired = openNotifications();
                break;

            case 19:
                registerPermissionCallbacks(activity);
            	reloadRequired = openCameraScan();
                break;

            case 24:
                registerPermissionCallbacks(activity);
                reloadRequired = openDirections(data);
                break;

            case 25:
                registerPermissionCallbacks(activity);
                reloadRequired = openFavoritesMap();
                break;

            case 26:
                registerPermissionCallbacks(activity);
                reloadRequired = openNearMeMap();
                break;

            case 27:
                registerPermissionCallbacks(activity);
                reloadRequired = openSingleStationMap(data);
                break;

            case 28:
                reloadRequired = openDealDetails(data);
                break;

            case 18:
                reloadRequired = openDefaultIntent();
                break;
                
            case 21:
                reloadRequired = shareApp();
                break;
                
            case 20:
                reloadRequired = openMarketListing();
                break;
                
            // Id 51 opens the same route list as id 4.
            case 51:
                reloadRequired = openRouteList();
                break;

            case 29:
                reloadRequired = openSearchResults();
                break; 
                
            case 30:
                reloadRequired = openSchedule();
                break;

            case 31:
                reloadRequired = openCampaign(data);
                break;

            case 32:
                reloadRequired = openHomeScreen();
                break;

            case 33:
                reloadRequired = openSpecials();
                break;
                
            case 34:
                reloadRequired = openGameDetail(data);
                break;
                
            // Ids 35 and 36 open tab index 1 and 2 and pass their own id along as the section.
            case 35:
                reloadRequired = openTabWithIndex(1, 35);
                break;
                
            case 36:
                reloadRequired = openTabWithIndex(2, 36);
                break;
                
            case 37:
                registerPermissionCallbacks(activity);
                reloadRequired = openSearch();
                break;

            case 38:
                reloadRequired = openSearchOrList();
                break;
                
            case 39:
            	reloadRequired = openSettingsScreen();
                break;
                
            case 40: 
            	reloadRequired = refreshParentView(v);
                break;
                
            case 41:
            	reloadRequired = openBirthdateScreen();
                break;
                
            case 42:
            	reloadRequired = openLoginScreen();
            	break;
                
            case 48:
            	reloadRequired = openSharePage();
            	break;
            
            case 43:
            	registerPermissionCallbacks(activity);
            	reloadRequired = openWebViewById(data);
            	break;
            	
            case 44:
            	registerPermissionCallbacks(activity);
            	reloadRequired = openStationDetails(data);
            	break;
                
            case 45:
            	reloadRequired = openMapSearch();
            	break;
            	
            case 46:
            	reloadRequired = openScreenById(data);
            	break;
            	
            case 47:
            	reloadRequired = openAppUriOrWeb(data);
            	break;
            	
            case 49:
            	reloadRequired = openMyAccount();
            	break;
                
            case 50:
            	reloadRequired = openGameSpecials(data);
            	break;

            case 52:
                reloadRequired = openLovesPay();
                break;

            // Unknown ids do nothing and report false.
            default:
            	reloadRequired = false;
        }

        return reloadRequired;
    }

    private boolean openLovesPay()
    {
        LovesPay.launch(activity);
        return true;
    }

    private boolean isHomeSearchButton(View v)
    {
    	// Compares by identity with the activity's search button; with no search bar the result is
    	// false rather than a null dereference.
    	return activity.getSearchBar() != null && v == activity.getSearchBar().getSearchButton();
    }
    private boolean isSecondarySearchButton(View v)
    {
    	return activity.getActionBarController().getSearchBar() != null && v == activity.getActionBarController().getSearchBar().getSearchButton();
    }
    
    private boolean openDefaultIntent()
    {
        intents.openDefaultScreen(activity);
        return true;
    }

    /**
     * Registers for both kinds of permission even when the section needs only one; the grant
     * handlers filter by sectionId.
     */
    private void registerPermissionCallbacks(StandardActivity activity){
        activity.setLocationPermissionsCallback(this);
        activity.setCameraPermissionsCallback(this);
    }

    private boolean openNearbyStations()
    {
        boolean ret = true;

        // The permission check comes before storing sectionId 1, so a grant reported later resumes
        // through onLocationPermissionGranted with a fresh nearby-stations intent.
        LocationUtils.checkLocationPermission(activity);

        sectionId = 1;

        if (activity.getLocation(1) != null)
        {
            intents.openNearbyStations();
        }
        else
        {
            // With no location fix, the GPS error toast appears unless suppressed, and false is
            // returned either way.
            if (!DeviceUtils.isLocationErrorSuppressed())
            {
                ToastFactory.showToast(activity, "mainscreen|gps_error", activity.getAppServices().getLocalization().getStrings());
            }
            ret = false;
        }

        return ret;
    }

    private boolean openStationList()
    {
        intents.openStationList(false);

        return true;
    }

    private boolean openDirections(Map<String, String> data)
    {
    	boolean reloadRequired;
    	// Needs a stationId entry. The controller runs its details query asynchronously, so true
    	// only means a request was started.
    	if (data != null && data.containsKey("stationId"))
    	{
            DirectionsController directionsController = new DirectionsController(data.get("stationId"), activity);
            directionsController.requestStationDetails();
    		reloadRequired = true;
    	}
    	else 
    	{
    		reloadRequired = false;
    	}

        return reloadRequired;
    }

    private boolean openFavoritesMap()
    {
    	FavoritesMapController favoritesMapController = new FavoritesMapController(activity);
    	favoritesMapController.loadFavoriteStations();
        return true;
    }

    private boolean openNearMeMap()
    {
        LocationUtils.checkLocationPermission(activity);
        sectionId = 26;
        // The intent stored here covers only the current map area. If location permission is
        // granted later, onLocationPermissionGranted replaces it with one that also carries the
        // current location.
        setPendingIntent(pendingIntents.forNearMeMap(activity.getMapArea()));

		NearMeMapController nearMeMapController = new NearMeMapController(activity);
		nearMeMapController.openNearMeMap();
			
        return true;
    }

    private boolean openSingleStationMap(Map<String, String>data)
    {
    	boolean reloadRequired;
    	if (data != null && data.containsKey("stationId"))
    	{
	    	// Integer.parseInt throws NumberFormatException for a non-numeric stationId.
	    	SingleStationMapController singleStationMapController = new SingleStationMapController(Integer.parseInt(data.get("stationId")), activity);
	    	singleStationMapController.openMap();
	    	reloadRequired = true;
    	}
    	else
    	{
    		reloadRequired = false;
    	}
        return reloadRequired;
    }

    private boolean openSearchResults()
    {
        intents.openSearchResults(-1);
        return true;
    }
    private boolean openGameDetail(Map<String, String> data)
    {
        // A missing gameScheduleId becomes 0, not -1 as with the station and screen id helpers.
        final int gameScheduleId = getGameScheduleId(data);

        intents.openGameDetail(gameScheduleId);
        return true;
    }
    private boolean openTabWithIndex(int tabIndex, int sectionId)
    {
        intents.openTab(tabIndex, sectionId);
        return true;
    }
    private boolean openSchedule()
    {
        intents.openSchedule(-1);
        return true;
    }
    
    private boolean openHomeScreen()
    {
        intents.openHome();
        return true;
    }
    
    private boolean openSpecials()
    {
        intents.openSpecials();
        return true;
    }
    
    private boolean openSearch()
    {
    	// A saved search text reruns that search; a null or empty one opens the search screen.
    	String searchText = activity.getPreferences().getSearchText();
    	if(ValidationUtils.isNullOrEmpty(searchText))
    	{
    		intents.openSearchScreen();
    	}
    	else
    	{
    		intents.searchFor(searchText);
    	}
        return true;
    }
    
    private boolean openSearchOrList()
    {
    	// This differs from openSearch only in opening the result list instead of searching again.
    	if(ValidationUtils.isNullOrEmpty(activity.getPreferences().getSearchText()))
    	{
    		intents.openSearchScreen();
    	}
    	else
    	{
    		intents.openSearchList();
    	}
        return true;
    }

    private boolean openMapSearch()
    {
    	// A saved search text shows its results on the map; otherwise the search screen opens.
    	if (!ValidationUtils.isNullOrEmpty(activity.getPreferences().getSearchText()))
    	{
    		intents.openSearchMap();
    	}
    	else
    	{
    		intents.openSearchScreen();
    	}
    	return true;
    }
    private boolean openSettingsScreen()
    {
    	intents.openSettings(false);
    	return true;
    }
    
    private boolean refreshParentView(View v)
    {
        // Walks up the parents from the clicked view. For example, a button inside a Refreshable
        // container refreshes that container and returns false; with no Refreshable ancestor, a
        // Refreshable activity is refreshed and true is returned; if neither is Refreshable,
        // nothing happens and false is returned.
        View topView = v;

        // Walk up the hierarchy until a Refreshable view is found
        while (topView != null && topView instanceof View
                && topView instanceof Refreshable == false)
        {
            // A parent that is not a View, as at the root of the hierarchy, ends the walk with
            // null.
            topView = topView.getParent() instanceof View ? (View)topView.getParent() : null;
        }

        boolean reloadRequired;
        
        if (topView != null && topView instanceof Refreshable)
        {
            ((Refreshable)topView).refresh(true);
            reloadRequired = false;
        }
        else
        {
        	if (activity instanceof Refreshable)
        	{
                ((Refreshable)activity).refresh(true);
        		reloadRequired = true;
        	}
            else
            {
            	reloadRequired = false;
            }
        }
        
        return reloadRequired;
    }

    private boolean openBirthdateScreen()
    {
    	Intent intent = new Intent(activity, BirthdateScreen.class);
		intent.putExtra("is_init", false);
		// Request code 1 is what the activity's onActivityResult will receive for this screen.
		activity.startActivityForResult(intent, 1);
    	return true;
    }

    private boolean openLoginScreen()
    {
        intents.openSignIn(false, activity);
        return true;
    }

    private boolean openSharePage()
    {
        intents.openShare(activity);
        return true;
    }

    private boolean openMyAccount()
    {
        intents.openMyAccount();
        return true;
    }

    private boolean openGameSpecials(Map<String, String> data)
    {
        int gameScheduleId = getGameScheduleId(data);
        intents.openGameSpecials(gameScheduleId);
        return true;
    }

    private boolean openDealDetails(Map<String, String>data)
    {
    	// Only a null map is rejected. A missing campaignGuid or promoId still opens the deal with
    	// "" or -1.
    	boolean reloadRequired; 
       
    	if (data == null)
        {
            LogUtils.d(this.getClass().getName(), "Null data (DealDetails)");
            reloadRequired = false;
        }
        else
        {
        	intents.openDealDetails(getCampaignGuid(data), getPromoId(data), activity, -1);
            reloadRequired = true;
        }

        return reloadRequired;
    }
    private boolean openStationDetails(Map<String, String>data)
    {
    	boolean reloadRequired; 
       
    	// Both a null map and a missing stationId report false without opening anything.
    	if (data == null || !data.containsKey("stationId"))
        {
            reloadRequired = false;
        }
        else 
        {			
            intents.openStationDetails(getStationId(data));
            reloadRequired = true;
        }

        return reloadRequired;
    }
    
    private boolean openScreenById(Map<String, String>data)
    {
    	boolean reloadRequired; 
    	// screenId is required, while a missing title falls back to "".
    	if (data == null || !data.containsKey("screenId"))
    	{
    		reloadRequired = false;
    	}
    	else 
    	{
    		intents.openScreenById(getScreenId(data), getTitle(data));
    		reloadRequired = true;
    	}
    	return reloadRequired;
    }
    
    private boolean openAppUriOrWeb(Map<String, String>data)
    {
    	boolean reloadRequired; 
    	// Both appUri and fallbackWebPageUrl must be present; either one alone reports false.
    	if (data == null || !(data.containsKey("appUri") && data.containsKey("fallbackWebPageUrl")))
    	{
    		reloadRequired = false;
    	}
    	else 
    	{
    		intents.openAppUriOrWeb(data.get("appUri"), data.get("fallbackWebPageUrl"));
    		reloadRequired = true;
    	}
    	return reloadRequired;
    }
    
    private boolean openWebViewById(Map<String, String> data)
    {
    	boolean reloadRequired;
    	if (data == null || !data.containsKey("webViewId"))
    	{
    		reloadRequired = false;
    	}
    	else
    	{
	    	WebViewByIdController webViewByIdController = new WebViewByIdController(activity);
	    	// webViewId is parsed with Integer.parseInt, which throws NumberFormatException on
	    	// non-numeric text.
	    	webViewByIdController.loadWebView(Integer.parseInt(data.get("webViewId")));
	    	reloadRequired = true;
    	}
        return reloadRequired;
    }

    private boolean openRoutingMap()
    {
        intents.openRoutingMap(RoutingMapScreen.DEFAULT_ROUTE_MODE);
        return true;
    }

    private boolean openMainMenu()
    {
        // Menus close here as well as in the dispatching path, so a direct call also leaves none
        // open.
        activity.closeMenus();
        intents.openMainMenu();
        return true;
    }
    private boolean openMarketListing()
    {
    	// Stays false unless startActivity returns normally.
    	boolean reloadRequired = false;
    	
    	try
        {
	        // Try Google play
	        Uri uri = Uri.parse("market://details?id=" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName);
	        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        activity.startActivity(myAppLinkToMarket);
	        reloadRequired = true;
        }
	    catch (Exception ex)
	    {       	
	    	LogUtils.logError(getClass().getSimpleName(), ex);
	    }
	    
	    return reloadRequired;
    }

    private boolean shareApp()
    {
    	ShareController.shareApp(activity);
        // Sharing reports no reload.
        return false;
    }

    private boolean openMapSelection()
    {
        intents.openSearchScreen();
        return true;
    }

    private boolean openLocationSettings()
    {
        intents.openLocationSettings();
        return true;
    }

    private boolean openCampaign(Map<String, String> data)
    {
        intents.openCampaign(getCampaignGuid(data));
        return true;
    }

    private boolean openLocationRewards()
    {
        LocationUtils.checkLocationPermission(activity);
        intents.openLocationRewards();
        return true;
    }

    private boolean clearSearchText(SearchBar searchBar)
    {
        boolean reloadRequired;
        // Clears only non-blank text, so a tap on an empty box reports false. searchBar must be
        // non-null; handleViewClick calls this only after finding that search bar.
        if (!ValidationUtils.isBlank(searchBar.getAutoCompleteTextView().getText().toString()))
        {
            searchBar.getAutoCompleteTextView().clearText();
            reloadRequired = true;
        }
        else
        {
            reloadRequired = false;
        }
        return reloadRequired;
    }

    private boolean openStationFeedbackForm(Map<String, String> data)
    {
        int stationId = getStationId(data);
        // A stationId of -1, meaning absent, opens general feedback; a real id starts the feedback
        // flow for that station.
        if (stationId == -1)
        {
            intents.openStationFeedback();
        }
        else
        {
            SingleStationFeedbackController feedbackController = new SingleStationFeedbackController(stationId, activity);
            feedbackController.openFeedback();
        }
        return true;
    }

    private boolean openCheckIn()
    {
        intents.openCheckIn(activity);

        return true;
    }

    private boolean openNotifications()
    {
        intents.openNotifications();
        return true;
    }

    private boolean openCheckInFromMap(Map<String, String> data)
    {
        // False unless a check-in actually starts below.
        boolean reloadRequired = false;

        LocationUtils.checkLocationPermission(activity);

        sectionId = 8;

        int stationId = getStationId(data);
        Location position = activity.getLocation(8);

        // With no position and errors not suppressed, only the toast appears and no resume state
        // is stored.
        if (!DeviceUtils.isLocationErrorSuppressed() && position == null)
        {
            ToastFactory.showToast(activity, "mainscreen|gps_error", activity.getAppServices().getLocalization().getStrings());
        }
        else
        {
            // Otherwise the resume state is stored first. A general check-in keeps a pending
            // intent, and a station check-in keeps the data map. With errors suppressed and no
            // position, that state is kept, false is returned, and the location grant callback
            // finishes the job.
            if (stationId == -1)
            {
                setPendingIntent(pendingIntents.forCheckIn());
            }
            else
            {
                // Without a pending intent the check-in is resumed from the saved extras
                setPendingIntent(null);
                setExtras(data);
            }

            if (position != null)
            {
                if (stationId == -1)
                {
                    intents.openCheckInStations();
                    reloadRequired = true;
                }
                else
                {
                    SingleStationCheckInController checkInController = new SingleStationCheckInController(stationId, activity);
                    checkInController.checkIn();
                    reloadRequired = true;
                }
            }
        }

        return reloadRequired;
    }

    private boolean openFavoritesList()
    {
    	boolean reloadRequired = false;

    	// Only the count decides the empty case. For example, a count of 0 shows the noFavorites
    	// toast and returns false even if the id list has entries.
    	int numFavorites = activity.getPreferences().getFavoriteCount();
        List<Integer> favorites = activity.getPreferences().getFavoriteIds();
        if (numFavorites == 0)
        {
            ToastFactory.showToast(activity, "mainscreen|noFavorites", activity.getAppServices().getLocalization().getStrings());
        }
        else
        {
            intents.openFavorites(favorites);
            reloadRequired = true;
        }
    	return reloadRequired;
    }

    private boolean openCoupons()
    {
        intents.openCoupons();
        return true;
    }

    private boolean openOffersList()
    {
        intents.openCoupons();
        return true;
    }

    private boolean openRouteList()
    {
        intents.openRouteList(-1);
        return true;
    }

    private boolean openCameraScan()
    {
        // The permission check comes first. sectionId 19 and a camera intent are then stored so
        // that a grant reported later can open the camera through onCameraPermissionGranted.
        CameraUtils.checkCameraPermission(activity);

        sectionId = 19;
        setPendingIntent(pendingIntents.forCamera(Optional.<String>absent()));

        boolean reloadRequired = false;
        // If permission is already held, the intro dialog or the camera opens now and true is
        // returned.
        if (CameraUtils.hasCameraPermission(activity, -9999))
        {
			showBarcodeDialog();

            reloadRequired = true;
        }
        return reloadRequired;
    }

    private void showBarcodeDialog()
    {
    	// The first time, the flag is set before the dialog shows. Dismissing the dialog calls
    	// openCameraScan again, which now sees the flag and opens the camera directly.
    	if (activity.getPreferences().isBarcodeIntroShown())
        {
            // Open Camera screen
            activity.getAppServices().getAnalytics().trackEvent("Barcode Scanner");
            intents.openCamera(Optional.<String>absent());
        }         
        else
        {
        	activity.getPreferences().setBarcodeIntroShown(true);
          	new MaterialDialog.Builder(activity)
            .title(activity.getLabels().getBarcodeDialogTitle())
            .content(activity.getLabels().getBarcodeDialogMessage())
            .positiveText(activity.getLabels().getOkLabel())
            .dismissListener(new DialogInterface.OnDismissListener(){
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                           openCameraScan();
                        }
                    }).show();
        }         
    }


    private boolean signOut()
    {
        intents.signOut();
        return false;
    }

    /**
     * This public entry opens the camera with the Rewards option. It follows openCameraScan with
     * section 37, but it shows no intro dialog and returns nothing.
     */
    public void openRewardsPage()
    {
	    	// Make sure the camera is good
	    	CameraUtils.checkCameraPermission(activity);
	    	// Prepare to possibly get callback
	    	registerPermissionCallbacks(activity);

	    	sectionId = 37;
	    	setPendingIntent(pendingIntents.forCamera(Optional.of("Rewards")));

	    	if (CameraUtils.hasCameraPermission(activity, -9999))
	        {
	    		intents.openCamera(Optional.of("Rewards"));
	        }
    }
    
    private boolean openWebView(WebViewDescription webViewDescription)
    {
        boolean reloadRequired;
        // getCurrentUrl must be non-null, or equals throws. If the same URL is showing and the
        // reload flag is set, only the menus close and the flag is cleared.
        if (activity.getCurrentUrl().equals(webViewDescription.getUrl()) && isReloadRequired())
        {
            activity.closeMenus();
            reloadRequired = false;
            setReloadRequired(reloadRequired);
        }
        else
        {
        	WebViewRequest webRequest = null;
        	// HTTP method code 1 gets a WebViewRequest built from the activity; any other code
        	// leaves the request null in the model.
        	if (webViewDescription.getHttpMethod() == 1)
        	{
        		webRequest = new WebViewRequest(activity);
        	}

        	WebViewModel webViewModel = new WebViewModel.Builder(webViewDescription)
        		.setRequest(webRequest)
        		.build();
        	reloadRequired = true;
            intents.openWebView(webViewModel);
        }

        return reloadRequired;
    }
    
    private boolean isTabAllowed(int sectionId)
    {
        // Both the current and the target section must be 1 or 7. For example, 1 to 7 is allowed,
        // while 1 to 3 is not.
        return isSupportedScreen(activity.getCurrentSectionId())
        		&& isSupportedScreen(sectionId);
    }

    private boolean isSupportedScreen(int sectionId)
    {
        boolean tabAllowed = true;

        switch (sectionId)
        {
            case 1:
            case 7:
                break;

            default:
                tabAllowed = false;
        }

        return tabAllowed;
    }
    
    private String getCampaignGuid(Map <String, String>data)
    {
        // Each getter below returns a default for a null map or missing key: "" for text, -1 for
        // ids and 0 for the game schedule. The int getters use Integer.parseInt, which throws
        // NumberFormatException on non-numeric text.
        return data == null || !data.containsKey("campaignGuid")
            ? "" : data.get("campaignGuid");
    }
    
    private int getPromoId(Map <String, String>data)
    {
        return data == null || !data.containsKey("promoId")
            ? -1 : Integer.parseInt(data.get("promoId"));
    }

    private int getGameScheduleId(Map <String, String>data)
    {
        return data == null || !data.containsKey("gameScheduleId")
            ? 0 : Integer.parseInt(data.get("gameScheduleId"));
    }
    
    private int getStationId(Map <String, String>data)
    {
        return data == null || !data.containsKey("stationId") 
            ? -1 : Integer.parseInt(data.get("stationId"));
    }

    private int getScreenId(Map <String, String>data)
    {
        return data == null || !data.containsKey("screenId")
            ?  -1 : Integer.parseInt(data.get("screenId"));
    }
    
    private String getTitle(Map <String, String>data)
    {
    	return data == null || !data.containsKey("title") ? "" : data.get("title");
    }

	public PendingIntent getPendingIntent() 
	{
		return pendingIntent;
	}

	public void setPendingIntent(PendingIntent pendingIntent) 
	{
		this.pendingIntent = pendingIntent;
	}

	public Map<String, String> getExtras() 
	{
		return extras;
	}

	public void setExtras(Map<String, String> extras) 
	{
		this.extras = extras;
	}

	@Override
	public void onLocationPermissionGranted()
	{
        // Resumes by sectionId. For 1 it sends a fresh nearby-stations intent, and for 26 it
        // rebuilds the near-me intent with the location now available. For 8 it sends the stored
        // check-in intent or, when there is none, checks in to the station from the saved extras.
        // Other ids do nothing, and sectionId is not reset.
        if (this.sectionId == 1)
        {
            setPendingIntent(pendingIntents.forNearbyStations());
            sendPendingIntent();
        }
        else if (this.sectionId == 26)
        {
            setPendingIntent(pendingIntents.forNearMeMapAt(activity.getLocation(-9999), activity.getMapArea()));
            sendPendingIntent();
        }
        else if (this.sectionId == 8)
        {
        	if(getPendingIntent() != null)
        	{
                sendPendingIntent();
        	}
        	else
        	{
        		Map<String, String>data = getExtras();
        		if(data != null)
        		{
        			// If the extras lack stationId, the check-in controller receives -1.
        			int stationId = getStationId(data);
                    SingleStationCheckInController checkInController = new SingleStationCheckInController(stationId, activity);
                    checkInController.checkIn();
        		}       		
        	}  
        }
	}

	@Override
	public void onCameraPermissionGranted()
	{
        // Sections 37 and 19 both send whichever pending intent their path stored; any other id
        // ignores the grant.
        if (this.sectionId == 37)
        {
            sendPendingIntent();
        }
        else if (this.sectionId == 19)
        {
            sendPendingIntent();
        }
	}

	 public boolean isReloadRequired() 
	 {
		return reloadRequired;
	 }

	 public void setReloadRequired(boolean reloadRequired) 
	 {
		this.reloadRequired = reloadRequired;
	 }

    private void sendPendingIntent()
    {
        try
        {
            PendingIntent intent = getPendingIntent();
            // A null pending intent is skipped. A cancelled one is logged at debug level and
            // dropped.
            if (intent != null)
            {
                intent.send();
            }
        }
        catch (PendingIntent.CanceledException ex)
        {
            LogUtils.d(this.getClass().getName(), ex.getMessage());
        }
    }
}
