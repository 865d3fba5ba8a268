/*
 * Names one station by its id, on top of the common request fields.
 */
package com.solbetor.finder.entities.queries.requests;

public class StationDetailsRequest extends BaseRequest
{
	private int stationId;

	public void setStationId(int stationId)
	{
		this.stationId = stationId;
	}
}
