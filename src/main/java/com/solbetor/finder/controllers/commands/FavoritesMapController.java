/*
 * Loads the user's favorite stations with a station list query and, when it succeeds, opens them
 * on the station map. loadFavoriteStations reads the ids from the activity's favorites manager and
 * shows a toast when there are none. Otherwise it shows a progress dialog, builds a
 * StationListRequest from the ids and a location, and runs a StationListQuery with this controller
 * as its callback. The callback methods close the dialog and then open the map or show an error
 * toast; signal hash errors go to the activity.
 */
package com.solbetor.finder.controllers.commands;

import android.location.Location;
import android.os.Handler;

import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.station.StationListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.PermissionUtils;

import java.util.List;

public class FavoritesMapController implements QueryCallback {

    private StandardActivity activity;

    public FavoritesMapController(StandardActivity activity){
        this.activity = activity;
    }

    public void loadFavoriteStations(){
        //Get Favorite Stations.
        //If there are no favorite stations, display instructions.
        List<Integer> favorites = activity.getFavoritesManager().getFavoriteStationIds();

        // An empty list ends here with only the toast keyed mainscreen|noFavorites. No progress
        // dialog is shown and no query is sent.
        if (favorites.size() == 0) {
            ToastFactory.show(activity, "mainscreen|noFavorites", activity.getGBApplication().getAppSettings().getToastDuration());
        } else {

            // The progress dialog shown here is dismissed in onQuerySuccess only for the matching
            // query index, or in onQueryFailure.
            activity.showProgressDialog();

            //Generate a fake "selected area gps"
            Location gps = new Location("");
            // The request carries 0,0 when there is no location permission or no last known
            // location.
            gps.setLongitude(0);
            gps.setLatitude(0);

            if (PermissionUtils.hasLocationPermission(activity)) {
                // The last known location replaces the 0,0 placeholder when there is one.
                Location lastLocation = activity.getLastLocation(-9999); //use last known
                if (lastLocation != null) {
                    gps = lastLocation;
                }
            }

            StationListRequest request = new StationListRequest();
            // The list type 4 and the favorite ids are sent as given, and latitude and longitude
            // come from gps after the permission check.
            request.setRequestListType(4);
            request.setStationList(favorites);
            request.setLatitude(gps.getLatitude());
            request.setLongitude(gps.getLongitude());

            // Passing this makes the query report back through onQuerySuccess, onQueryFailure or
            // onInvalidSignalHash.
            StationListQuery query = new StationListQuery(activity, this, request);

            query.execute();
        }
    }

    @Override
    public void onQuerySuccess(int queryIndex, BaseResponse<? extends BasePayload> baseResponse) {
        if (queryIndex == 123423421) {
            StationListPayload payload = (StationListPayload) baseResponse.getPayload();
            // setRowLines runs on the payload before openStationMap receives it.
            payload.setRowLines();

            Intents myIntents = new Intents(activity);
            myIntents.openStationMap(payload);

            activity.dismissProgressDialog();
        }
    }

    @Override
    public void onQueryFailure(int queryIndex, BaseResponse<? extends BasePayload> baseResponse) {
        // A failure with any index closes the progress dialog before the internet_error toast is
        // shown.
        activity.dismissProgressDialog();
        ToastFactory.show(activity, "internet_error", GBApplication.getInstance().getAppSettings().getToastDuration());
    }

    @Override
    public void onInvalidSignalHash(int queryIndex, BaseResponse<? extends BasePayload> baseResponse, BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
        // A signal hash error is handed to the activity.
        activity.onInvalidSignalHash(queryIndex, baseResponse, query);
    }

    @Override
    public Handler getHandler() {
        // The query gets the activity's own handler through this callback.
        return activity.getHandler();
    }

}
