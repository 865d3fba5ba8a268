/*
 * One filter choice: an id paired with the name shown for it.
 */
package com.solbetor.finder.entities.filters;

public class FeatureFilter
{
	private int featureId;
	private String displayName;

	public int getFeatureId()
	{
		return featureId;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
