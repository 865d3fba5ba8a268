/*
 * Holds one station as read from the reply: its position, name, address parts, status, photo,
 * phone, menus, prices and price types. getCombinedPriceDisclaimer merges the disclaimer strings
 * into one rendered text.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.solbetor.finder.entities.stations.Price;

import java.util.List;

/**
 * A station: its address, photo, menus and prices, and the three lines that the station list shows for it.
 */
public class StationDetailsPayload extends BasePayload
{
	/**
	 * Numbers missing from the reply read 0 here, and missing strings and lists read null.
	 */
	private int id;
	private int brandId;
	private double latitude;
	private double longitude;
	private String name;
	private String address;
	private String alternateAddress;
	private String city;
	private String state;
	private String zip;
	private String status;
	private String mainPhoto;
	private String phone;
	private List<MenuPayload> menus;
	/**
	 * May be null when the reply carries no prices.
	 */
	private List<Price> prices;
	private List<Integer> priceTypes;
	private List<String> priceDisclaimer;
	private String stationListRowLine1;
	private String stationListRowLine2;
	private String stationListRowLine3;

	public int getId()
	{
		return id;
	}

	public int getBrandId()
	{
		return brandId;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public String getName()
	{
		return name;
	}

	public String getAddress()
	{
		return address;
	}

	public String getAlternateAddress()
	{
		return alternateAddress;
	}

	public String getCity()
	{
		return city;
	}

	public String getState()
	{
		return state;
	}

	public String getZip()
	{
		return zip;
	}

	public String getStatus()
	{
		return status;
	}

	public String getMainPhoto()
	{
		return mainPhoto;
	}

	public String getPhone()
	{
		return phone;
	}

	public List<MenuPayload> getMenus()
	{
		return menus;
	}

	public List<Price> getPrices()
	{
		return prices;
	}

	public List<Integer> getPriceTypes()
	{
		return priceTypes;
	}

	public void setStationListRowLine1(String stationListRowLine1)
	{
		this.stationListRowLine1 = stationListRowLine1;
	}

	public void setStationListRowLine2(String stationListRowLine2)
	{
		this.stationListRowLine2 = stationListRowLine2;
	}

	public void setStationListRowLine3(String stationListRowLine3)
	{
		this.stationListRowLine3 = stationListRowLine3;
	}

	/**
	 * The disclaimer lines as one text, a line each; empty when there are none.
	 */
	public Spanned getCombinedPriceDisclaimer()
	{
		// Joins the lines with <br /> and parses the result as HTML, so tags inside a line are
		// rendered too. For example, ["A", "B"] becomes A<br />B and shows as two lines. A null
		// list becomes the empty string, which gives an empty Spanned.
		return Html.fromHtml(priceDisclaimer == null ? "" : TextUtils.join("<br />", priceDisclaimer));
	}
}
