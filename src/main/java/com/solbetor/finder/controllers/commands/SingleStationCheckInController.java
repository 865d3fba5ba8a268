/*
 * checkIn only starts the parent's station-details query. When that query succeeds, the parent
 * hides the loading view and calls onStationLoaded, which opens the check-in screen for the loaded
 * station.
 */
package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.screens.StandardActivity;

/**
 * Checks in at one station: loads it, then opens its check-in.
 */
public class SingleStationCheckInController extends SingleStationController
{
	public SingleStationCheckInController(int stationId, StandardActivity activity)
	{
		super(stationId, activity);
	}

	public void checkIn()
	{
		requestStationDetails();
	}

	@Override
	protected void onStationLoaded(StationDetailsPayload station)
	{
		new Intents(activity).openCheckin(station);
	}
}
