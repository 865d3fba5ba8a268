/*
 * Extends the slides home request with what the init call reports: birth date and loyalty card
 * number, device model and display density, app version and release number, configuration number,
 * a flag for including configurations, favorites, device token and software version. Each setter
 * only stores its value, and the constructor passes the context up to SlidesHomeRequest.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class InitRequest extends SlidesHomeRequest
{
	private String dateOfBirthString;
	private String loyaltyCardNumber;
	private String model;
	private String displayPixelDensity;
	private double openStoreMobileAppVersion;
	private int openStoreMobileAppReleaseNumber;
	private int configurationNumber;
	/**
	 * Separate from the includeConfigurations flag inside AppConfigCacheVersions; the two are set
	 * independently.
	 */
	private boolean includeConfigurations;
	/**
	 * Favorites travel as one string, not a list.
	 */
	private String favoritesList;
	private String deviceToken;
	private String softwareVersion;

	public InitRequest(Context context)
	{
		super(context);
	}

	public void setDateOfBirthString(String dateOfBirthString)
	{
		this.dateOfBirthString = dateOfBirthString;
	}

	public void setLoyaltyCardNumber(String loyaltyCardNumber)
	{
		this.loyaltyCardNumber = loyaltyCardNumber;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public void setDisplayPixelDensity(String displayPixelDensity)
	{
		this.displayPixelDensity = displayPixelDensity;
	}

	public void setOpenStoreMobileAppVersion(double openStoreMobileAppVersion)
	{
		this.openStoreMobileAppVersion = openStoreMobileAppVersion;
	}

	public void setOpenStoreMobileAppReleaseNumber(int openStoreMobileAppReleaseNumber)
	{
		this.openStoreMobileAppReleaseNumber = openStoreMobileAppReleaseNumber;
	}

	public void setConfigurationNumber(int configurationNumber)
	{
		this.configurationNumber = configurationNumber;
	}

	public void setIncludeConfigurations(boolean includeConfigurations)
	{
		this.includeConfigurations = includeConfigurations;
	}

	public void setFavoritesList(String favoritesList)
	{
		this.favoritesList = favoritesList;
	}

	public void setDeviceToken(String deviceToken)
	{
		this.deviceToken = deviceToken;
	}

	public void setSoftwareVersion(String softwareVersion)
	{
		this.softwareVersion = softwareVersion;
	}
}
