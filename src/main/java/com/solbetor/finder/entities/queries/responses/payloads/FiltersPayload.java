/*
 * Holds the fuel and price filter groups. They are created up front, so they stay empty, not null,
 * when the key is absent.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.filters.FilterGroups;

public class FiltersPayload extends BasePayload
{
	private FilterGroups filterGroups = new FilterGroups();

	public FilterGroups getFilterGroups()
	{
		return filterGroups;
	}
}
