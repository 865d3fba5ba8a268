/*
 * Asks for stations by a list type and a list of station ids. It also carries a latitude and
 * longitude that are separate from the device position held in BaseRequest.
 */
package com.solbetor.finder.entities.queries.requests;

import java.util.List;

public class StationListRequest extends BaseRequest
{
	private int requestListType;
	private List<Integer> stationList;
	private double latitude;
	private double longitude;

	public void setRequestListType(int requestListType)
	{
		this.requestListType = requestListType;
	}

	public void setStationList(List<Integer> stationList)
	{
		this.stationList = stationList;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}
}
