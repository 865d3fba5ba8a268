/*
 * Holds one promotion as Gson maps it from the server's JSON, with setters for filling it in code.
 */
package com.solbetor.finder.entities.promotions;

import com.google.gson.annotations.SerializedName;

/**
 * A promotion. The keys named here are the server's; Gson reads a Coupon by them.
 */
public class Deal
{
	/**
	 * Gson reads and writes this field under the key ID, not the field name. Each SerializedName
	 * field below works the same way, and the unannotated fields use their own names.
	 */
	@SerializedName(value = "ID")
	private int id;
	private String title;
	private String subtitle;
	@SerializedName(value = "ImageURL")
	private String imageUrl;
	/**
	 * Kept as the server's string; nothing in this class parses it into a date.
	 */
	@SerializedName(value = "EndDateStr")
	private String endDate;
	private String expiresIn;
	private String termsAndConditions;
	@SerializedName(value = "ProductDetailDescription")
	private String description;
	/**
	 * Stays 0 when the reply has no such key.
	 */
	private int storeCount;
	@SerializedName(value = "CampaignGUID")
	private String campaignGuid;
	/**
	 * Maps IsAllStoresInNetwork; when the key is absent the field stays false.
	 */
	@SerializedName(value = "IsAllStoresInNetwork")
	private boolean allStores;

	public void setId(int id)
	{
		this.id = id;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public void setExpiresIn(String expiresIn)
	{
		this.expiresIn = expiresIn;
	}

	public void setTermsAndConditions(String termsAndConditions)
	{
		this.termsAndConditions = termsAndConditions;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setStoreCount(int storeCount)
	{
		this.storeCount = storeCount;
	}

	public void setCampaignGuid(String campaignGuid)
	{
		this.campaignGuid = campaignGuid;
	}

	public void setAllStores(boolean allStores)
	{
		this.allStores = allStores;
	}
}
