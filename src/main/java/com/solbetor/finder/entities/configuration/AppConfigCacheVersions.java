package com.solbetor.finder.entities.configuration;

import java.util.ArrayList;

/**
 * What the app already holds of the configurations, so that the server sends only what is missing.
 */
public class AppConfigCacheVersions
{
	/**
	 * Both flags stay false until set, so the reply leaves out configurations and slides unless
	 * asked.
	 */
	private boolean includeConfigurations;
	private boolean includeSlides;
	/**
	 * The strings version the app holds; 0 until set.
	 */
	private int strings;
	/**
	 * Null until set, and the list is kept as passed, not copied.
	 */
	private ArrayList<Integer> configurationTypesList;

	public void setIncludeConfigurations(boolean includeConfigurations)
	{
		this.includeConfigurations = includeConfigurations;
	}

	public void setIncludeSlides(boolean includeSlides)
	{
		this.includeSlides = includeSlides;
	}

	public int getStrings()
	{
		return strings;
	}

	public void setStrings(int strings)
	{
		this.strings = strings;
	}

	public void setConfigurationTypesList(ArrayList<Integer> configurationTypesList)
	{
		this.configurationTypesList = configurationTypesList;
	}
}
