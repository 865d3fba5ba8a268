package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.queries.station.StationDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;

/**
 * Loads one station's details as DirectionsController does (offline or on a failed query the user
 * is told so), and then opens another page of that station.
 */
abstract class SingleStationController extends DirectionsController
{
	protected final StandardActivity activity;

	SingleStationController(int stationId, StandardActivity activity)
	{
		// The station id is passed on as text.
		super(String.valueOf(stationId), activity);
		this.activity = activity;
	}

	protected abstract void onStationLoaded(StationDetailsPayload station);

	@Override
	public void onQuerySuccess(int queryId, BaseResponse<? extends BasePayload> response)
	{
		// Other queries' successes are ignored here, so the loading indicator stays shown for
		// them.
		if (queryId == StationDetailsQuery.QUERY_ID)
		{
			// Hidden before the next page opens.
			activity.hideLoading();
			onStationLoaded((StationDetailsPayload) response.getPayload());
		}
	}
}
