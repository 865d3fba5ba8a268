package com.solbetor.finder.entities.stations;

import com.solbetor.finder.utils.ValidationUtils;

/**
 * 
 * Entity that describes city names from suggestions
 *
 */
public class CityName
{
	//Cities list datasource
	private String savedSearch;
	
	//Station List datasource
	private String city;
	private String state;
	private String stationCount;
	
	/**
	 * Get the city name
	 * @return city
	 */
	public String getCity()
	{
		return city;
	}
	/**
	 * Set the city
	 * @param city
	 */
	public void setCity(String city)
	{
		this.city = city;
	}
	/**
	 * Get the state of the city
	 * @return state
	 */
	public String getState()
	{
		return state;
	}
	/**
	 * Set the state of city
	 * @param state
	 */
	public void setState(String state)
	{
		this.state = state;
	}
	/**
	 * Get saved search
	 * @return saved search
	 */
	public String getSavedSearch()
	{
		return savedSearch;
	}
	/**
	 * Set saved search
	 * @param savedSearch
	 */
	public void setSavedSearch(String savedSearch)
	{
		this.savedSearch = savedSearch;
	}
	/**
	 * Get station count for city
	 * @return stationCount
	 */
	public String getStationCount()
	{
		return stationCount;
	}
	/**
	 * Set station count for city
	 * @param stationCount
	 */
	public void setStationCount(String stationCount)
	{
		this.stationCount = stationCount;
	}
	
	@Override
	public String toString() 
	{
		// Prefers "city, state" (for example "Boston, MA"), then city alone, then state alone.
		// When both are empty it falls back to savedSearch, which may itself be null.
		if(!ValidationUtils.isEmpty(city) && !ValidationUtils.isEmpty(state))
		{
			return city + ", " + state;
		}
		else if(!ValidationUtils.isEmpty(city) && ValidationUtils.isEmpty(state))
		{
			return city;
		}
		else if(!ValidationUtils.isEmpty(state))
		{
			return getState();
		}
		
		return savedSearch;
	}
}
