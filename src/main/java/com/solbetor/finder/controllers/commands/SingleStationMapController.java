/*
 * openMap queries the station's details. Once they arrive, the map opens at the station's
 * coordinates with a list holding only that station.
 */
package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.screens.StandardActivity;

import java.util.ArrayList;

/**
 * Opens the map at one station, once the station is loaded, as the station screen does.
 */
public class SingleStationMapController extends SingleStationController
{
	public SingleStationMapController(int stationId, StandardActivity activity)
	{
		super(stationId, activity);
	}

	public void openMap()
	{
		requestStationDetails();
	}

	@Override
	protected void onStationLoaded(StationDetailsPayload station)
	{
		ArrayList<StationDetailsPayload> stations = new ArrayList<>();
		stations.add(station);
		// Latitude and longitude are passed as their String.valueOf text, so 52.37 becomes
		// "52.37", and the one-element list is the only station the map is given.
		new Intents(activity).openMap(String.valueOf(station.getLatitude()), String.valueOf(station.getLongitude()), 17, stations, null, false);
	}
}
