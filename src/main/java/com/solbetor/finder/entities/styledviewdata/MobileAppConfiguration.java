package com.solbetor.finder.entities.styledviewdata;

public class MobileAppConfiguration
{
	private int version;

	public int getVersion()
	{
		return version;
	}
}
