package com.solbetor.finder.entities.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of one station filter, such as the price types.
 */
public class FilterGroup
{
	/**
	 * Starts empty, not null, when this object is constructed.
	 */
	private List<FeatureFilter> filters = new ArrayList<>();

	public List<FeatureFilter> getFilters()
	{
		return filters;
	}
}
