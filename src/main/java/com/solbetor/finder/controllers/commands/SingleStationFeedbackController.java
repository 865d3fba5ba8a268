/*
 * openFeedback only starts the details query. The feedback form opens later from onStationLoaded,
 * after the parent hides the loading view, and it is given the loaded station's details.
 */
package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.screens.StandardActivity;

/**
 * Opens the feedback form of one station, once the station is loaded.
 */
public class SingleStationFeedbackController extends SingleStationController
{
	public SingleStationFeedbackController(int stationId, StandardActivity activity)
	{
		super(stationId, activity);
	}

	public void openFeedback()
	{
		requestStationDetails();
	}

	@Override
	protected void onStationLoaded(StationDetailsPayload station)
	{
		new Intents(activity).openFeedback(station);
	}
}
