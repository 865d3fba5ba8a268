/*
 * A serializable latitude and longitude pair, each kept as a string and exposed here only through
 * setters.
 */
package com.solbetor.finder.entities.stations.list;

import java.io.Serializable;

public class Center implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String latitude;
	private String longitude;

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}
}
