package com.solbetor.finder.entities.queries.responses.payloads;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.stations.list.Center;
import com.solbetor.finder.entities.stations.list.FeatureGroupMap;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.entities.stations.list.Paging;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.StringFormattingUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Main container for Station List data
 * 
 */
public class StationListPayload extends BasePayload
{
	private List<StationDetailsPayload> stations;
	private Center center;
	private List<String> priceDisclaimer;
	private Paging paging;
	
	private ImageFeatureGroup imageFeatureGroup;
	private transient List<Bitmap> amenityIconsList;	
	
	/*
	 * The station data
	 */
	public List<StationDetailsPayload> getStations()
	{
		return stations;
	}
	
	public void setStations(List<StationDetailsPayload> stations)
	{
		this.stations = stations;
	}
	
	/*
	 * Center details of the search location 
	 */
	public Center getCenter()
	{
		return center;
	}
	
	public void setCenter(Center center)
	{
		this.center = center;
	}
	
	/*
	 * List of price disclaimer lines
	 */
	public List<String> getPriceDisclaimer()
	{
		return priceDisclaimer;
	}
	
	public void setPriceDisclaimer(List<String> priceDisclaimer)
	{
		this.priceDisclaimer = priceDisclaimer;
	}
	
	/*
	 * Image data for the amenity image
	 */
	public ImageFeatureGroup getImageFeatureGroup()
	{
		return imageFeatureGroup;
	}
	
	public void setImageFeatureGroup(ImageFeatureGroup imageFeatureGroup)
	{
		this.imageFeatureGroup = imageFeatureGroup;
	}
	
	/*
	 * Paging info
	 */
	public Paging getPaging()
	{
		return paging;
	}

	public void setPaging(Paging paging)
	{
		this.paging = paging;
	}
	
	public boolean hasStations()
	{
		// Treats a null list and an empty list alike as having no stations.
		return stations != null && stations.size() > 0;
	}
	
	public boolean hasAmenityImages()
	{
		// Reads the image name from imageFeatureGroup, so that group must be set before this is
		// called.
		return !ValidationUtils.isEmpty(imageFeatureGroup.getFeatureGroupImage());
	}
	
	/**
	 * Moves the search center onto the first station. This needs at least one station and a
	 * non-null center, so check hasStations first.
	 */
	public void setCenterWithFirstStation()
	{
		StationDetailsPayload station = stations.get(0);

		center.setLatitude(String.valueOf(station.getLatitude()));
		center.setLongitude(String.valueOf(station.getLongitude()));
	}
	
	/**
	 * Extracts the amenity icon images from the bitmap image source
	 * @param source Bitmap image of all the amenity icons
	 * @param bitmapInterface extractBitmap interface
	 */
	public void setAmenityIcons(Bitmap source, BitmapInterface bitmapInterface)
	{
		if (ImageUtils.isValidBitmap(source))
		{
			// The source image is one strip of icons laid side by side, one icon per feature group
			// map entry.
			List<FeatureGroupMap> featureGroupMap = imageFeatureGroup.getFeatureGroupMap();
			int iconCount = featureGroupMap.size();
			// Each icon gets an equal share of the width. A 200 px strip with 4 entries gives 50
			// px icons at x 0, 50, 100 and 150. Pixels left over by the integer division are
			// dropped.
			int iconWidth = source.getWidth() / iconCount;
			int iconHeight = source.getHeight();
			
			// Each valid source replaces the previous list. An invalid source leaves the old list
			// as it was.
			amenityIconsList = new ArrayList<Bitmap>();
			for (int i = 0; i < iconCount; i++)
			{
				// Icons are keyed "amenity0", "amenity1" and so on. The list position matches the
				// map index returned by ImageFeatureGroup.getImageIndex.
				amenityIconsList.add(bitmapInterface.extractBitmap(source, "amenity" + i, i * iconWidth, 0, iconWidth, iconHeight, null, true, true));
			}
		}
	}
	
	public List<Bitmap> getAmenityIconsList()
	{
		return amenityIconsList;
	}
	
	/**
	 * Combines the list of strings into one Spanned output for display
	 * @return a Spanned built from the list of strings
	 */
	public Spanned getCombinedPriceDisclaimer()
	{
		StringBuilder builder = new StringBuilder();
		
		if(priceDisclaimer != null)
		{
			// Lines are joined with newlines and then turned into breaks, so each disclaimer line
			// stays on its own line after HTML parsing. A null list gives an empty Spanned.
			for(int i = 0; i < priceDisclaimer.size(); i++)
			{
				if(i > 0)
				{
					builder.append("\n");
				}
				
				builder.append(priceDisclaimer.get(i));
			}
		}
		
		return Html.fromHtml(builder.toString().replaceAll("\n", "<br />"));
	}

	/**
	 * Collects the distinct brand ids of the stations.
	 * @return arraylist of brand ids
	 */
	public ArrayList<Integer> getBrandList()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();

		if(stations != null)
		{
			for(StationDetailsPayload station : stations)
			{
				int id = station.getBrandId();

				// Keeps only the first occurrence of each brand id, in station order.
				if(!list.contains(id))
				{
					list.add(id);
				}
			}
		}

		return list;
	}

	/**
	 * Station list display has 3 rows per station.  Format the station information based on the
	 * configured templates and save to the station object for display.
	 */
	public void setRowLines()
	{
		GBApplication gbApp = GBApplication.getInstance();

		// Unlike getBrandList, this expects stations to be non-null.
		for(StationDetailsPayload station : stations)
		{
			// Each of the three rows is formatted from its own configured template on the shared
			// application config.
			station.setStationListRowLine1(StringFormattingUtils.formatStationRow(gbApp.getAppConfig().getRowLine1Template(), station));
			station.setStationListRowLine2(StringFormattingUtils.formatStationRow(gbApp.getAppConfig().getRowLine2Template(), station));
			station.setStationListRowLine3(StringFormattingUtils.formatStationRow(gbApp.getAppConfig().getRowLine3Template(), station));
		}
	}

	/**
	 * Clean up the list of amenity icons.
	 */
	public void clearAmenityIcons()
	{
		// Empties the list in place, so callers that already hold it from getAmenityIconsList see
		// it empty too.
		if(amenityIconsList != null)
			amenityIconsList.clear();
	}
}
