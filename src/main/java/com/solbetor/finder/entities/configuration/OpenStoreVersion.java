/*
 * Copies the version, configuration number and release number out of a Version when built, so each
 * request carries them as plain fields.
 */
package com.solbetor.finder.entities.configuration;

import com.solbetor.finder.objects.models.Version;

/**
 * The app version parts that every request carries.
 */
public class OpenStoreVersion
{
	private double version;
	private int configurationNumber;
	private int releaseNumber;

	public OpenStoreVersion(Version version)
	{
		this.version = version.getVersion();
		this.configurationNumber = version.getConfigurationNumber();
		this.releaseNumber = version.getReleaseNumber();
	}
}
