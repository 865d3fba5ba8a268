/*
 * Carries the fields shared by every request type: device id, network id, device type, language,
 * device position and clock, app version parts and a rooted flag. Subclasses add their own fields,
 * and every field is filled through these setters before the request is sent.
 */
package com.solbetor.finder.entities.queries.requests;

import com.solbetor.finder.entities.configuration.OpenStoreVersion;

/**
 * The device and app details that every web API request carries.
 */
public class BaseRequest
{
	private String deviceId;
	private int gasNetworkId;
	private String deviceTypeId;
	private String languageCode;
	/**
	 * Both coordinates stay 0.0 when never set.
	 */
	private double deviceLatitude;
	private double deviceLongitude;
	/**
	 * A plain string, sent in whatever format the caller writes it.
	 */
	private String deviceTime;
	/**
	 * Stays null unless setOpenStoreVersion is called.
	 */
	private OpenStoreVersion openStoreVersion;
	private boolean rooted;

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public int getGasNetworkId()
	{
		return gasNetworkId;
	}

	public void setGasNetworkId(int gasNetworkId)
	{
		this.gasNetworkId = gasNetworkId;
	}

	public String getDeviceTypeId()
	{
		return deviceTypeId;
	}

	public void setDeviceTypeId(String deviceTypeId)
	{
		this.deviceTypeId = deviceTypeId;
	}

	public String getLanguageCode()
	{
		return languageCode;
	}

	public void setLanguageCode(String languageCode)
	{
		this.languageCode = languageCode;
	}

	public void setDeviceLatitude(double deviceLatitude)
	{
		this.deviceLatitude = deviceLatitude;
	}

	public void setDeviceLongitude(double deviceLongitude)
	{
		this.deviceLongitude = deviceLongitude;
	}

	public void setDeviceTime(String deviceTime)
	{
		this.deviceTime = deviceTime;
	}

	public void setOpenStoreVersion(OpenStoreVersion openStoreVersion)
	{
		this.openStoreVersion = openStoreVersion;
	}

	public void setRooted(boolean rooted)
	{
		this.rooted = rooted;
	}
}
