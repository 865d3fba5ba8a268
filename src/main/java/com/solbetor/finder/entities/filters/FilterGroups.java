package com.solbetor.finder.entities.filters;

/**
 * The station filters: the fuel types and the price types, each with its id and display name.
 */
public class FilterGroups
{
	/**
	 * Both groups start empty, so a group never set reads as having no choices.
	 */
	private FilterGroup fuelTypes = new FilterGroup();
	private FilterGroup priceTypes = new FilterGroup();

	public FilterGroup getFuelTypes()
	{
		return fuelTypes;
	}

	public FilterGroup getPriceTypes()
	{
		return priceTypes;
	}
}
