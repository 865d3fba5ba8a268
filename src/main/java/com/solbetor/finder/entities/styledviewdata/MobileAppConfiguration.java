package com.solbetor.finder.entities.styledviewdata;

import java.util.List;

/**
 * A named, versioned set of settings: its version is kept under its name in the Versions table.
 */
public class MobileAppConfiguration
{
	/**
	 * The version is kept under this name, so two sets with the same name share one entry.
	 */
	private String name;
	private int version;
	private List<Data> data;

	public String getName()
	{
		return name;
	}

	public int getVersion()
	{
		return version;
	}

	public List<Data> getData()
	{
		return data;
	}
}
