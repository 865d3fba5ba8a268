/*
 * Fetches one station's details and then opens directions from the device's location to that
 * station. requestStationDetails checks connectivity, shows a loading indicator and runs a
 * StationDetailsQuery with this object as its callback. A success for that query reaches
 * launchDirections, which hides the indicator, and a failure hides it directly. Invalid signal
 * hashes are passed to the activity. The station id is kept as a string and parsed with
 * Integer.parseInt where it is needed, so a non-numeric id throws NumberFormatException.
 * getHandler returns the activity's handler, the one the query callback interface asks for.
 */
package com.solbetor.finder.controllers.commands;

import android.location.Location;
import android.os.Handler;

import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.StationDetailsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.station.StationDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;

public class DirectionsController implements QueryCallback
{	
	private StandardActivity activity;
	private String stationId;
	public DirectionsController(String stationId, StandardActivity activity)
	{
		this.stationId = stationId;
		this.activity = activity;
	}
	public void requestStationDetails()
	{
		// When offline, only a toast appears; there is no loading indicator and no query.
		if (!activity.isOnline())
		{
			ToastFactory.showToast(activity, "internet_error",
					GBApplication.getInstance().getLocalization().getStrings());
			return;
		}

		activity.showLoading("LoadingStationSingular");

		new StationDetailsRequest().setStationId(Integer.parseInt(stationId));
		StationDetailsQuery query = new StationDetailsQuery(activity, this, Integer.parseInt(stationId));

		query.execute();
	}
	private void launchDirections(StationDetailsResponse stationDetails)
	{
        Location position = activity.getLocation(-9999);
        // Directions need both the device position and the response; if either is missing, the GPS
        // error toast appears instead. The indicator is hidden in both cases.
        if (position != null && stationDetails != null)
        {
        	new Intents(activity).openDirections(position.getLatitude(), position.getLongitude(), stationDetails.getPayload()
                    .getLatitude(), stationDetails.getPayload().getLongitude());
        }
        else
        {
            ToastFactory.showToast(activity, "listscreen|gps_error", GBApplication.getInstance().getLocalization().getStrings());
        }
        activity.hideLoading();
	}
	@Override
	public void onQuerySuccess(int queryId, BaseResponse<? extends BasePayload> response)
	{
		// Only the station details query id is handled, and the cast depends on that check.
		if (queryId == StationDetailsQuery.QUERY_ID)
        {
			launchDirections((StationDetailsResponse) response);
        }		
	}
	@Override
	public void onQueryFailure(int queryId, BaseResponse<? extends BasePayload> response)
	{
		// Any failure, whatever the query id, hides the indicator and shows the internet error
		// toast.
		activity.hideLoading();
        ToastFactory.showToast(activity, "internet_error", GBApplication.getInstance().getLocalization().getStrings());		
	}
	@Override
	public void onInvalidSignalHash(int queryId, BaseResponse<? extends BasePayload> response,
			BaseQuery<? extends BasePayload, ? extends BaseRequest> query)
	{
		// A signal hash error is handed to the activity, which decides whether the indicator is hidden.
		activity.onInvalidSignalHash(queryId, response, query);		
	}
	@Override
	public Handler getHandler()
	{
		return activity.getHandler();
	}
}
