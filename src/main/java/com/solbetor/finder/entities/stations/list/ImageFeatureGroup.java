/*
 * Serializable description of a station amenity sprite image. Gson fills the image string from the
 * JSON key FeatureGroupMobileImage, alongside a height and the ordered feature map, and the
 * position of each entry in that map gives its icon's slot.
 */
package com.solbetor.finder.entities.stations.list;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Station amenity image info
 *
 */
public class ImageFeatureGroup implements Serializable
{
	private static final long serialVersionUID = -8698717469918831748L;
	@SerializedName(value = "FeatureGroupMobileImage")
	private String featureGroupImage;
	private int imageHeight;
	private List<FeatureGroupMap> featureGroupMap;
	
	public String getFeatureGroupImage()
	{
		return featureGroupImage;
	}
	public void setFeatureGroupImage(String featureGroupImage)
	{
		this.featureGroupImage = featureGroupImage;
	}
	public int getImageHeight()
	{
		// Returns a quarter of the stored height by integer division, so 100 gives 25 and 7 gives
		// 1.
		return imageHeight / 4;
	}
	public void setImageHeight(int imageHeight)
	{
		this.imageHeight = imageHeight;
	}
	public List<FeatureGroupMap> getFeatureGroupMap()
	{
		return featureGroupMap;
	}
	public void setFeatureGroupMap(List<FeatureGroupMap> featureGroupMap)
	{
		this.featureGroupMap = featureGroupMap;
	}
	
	/**
	 * Get the index location of the matching feature ID
	 * @param featureTypeId
	 * @return index of the first match, or 0 if none matches
	 */
	public int getImageIndex(int featureTypeId)
	{
		// Falls back to 0 when no entry matches, which looks the same as a match in the first
		// slot.
		int imageIndex = 0;
		for (int i=0; i<featureGroupMap.size(); i++)
		{
			if (featureGroupMap.get(i).getFeatureTypeId() == featureTypeId)
			{
				imageIndex = i;
				break;
			}
		}

		return imageIndex; 
	}
}
