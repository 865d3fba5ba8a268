/*
 * Slide element describing one image: where it lives, whether it comes from the web or from a
 * local source, and its height and width. It is not a layout, and its view is built by
 * SlideViewFactory.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

/**
 * Specific information for a SlideImage data object
 * 
 */
public class SlideImage extends SlideItem
{
	/**
	 * Allowed values for imageSource. The field itself is a plain int, and its setter does not
	 * check it against these.
	 */
	public static final int IMAGE_SOURCE_WEB = 1;
	public static final int IMAGE_SOURCE_LOCAL = 2;
	
	private String imageLocation;
	private int imageSource;
	private int height;
	private int width;
	
	@Override
	public boolean isLayout()
	{
		return false;
	}
	
	public String getImageLocation()
	{
		return imageLocation;
	}

	public void setImageLocation(String imageLocation)
	{
		this.imageLocation = imageLocation;
	}

	public int getImageSource()
	{
		return imageSource;
	}

	public void setImageSource(int imageSource)
	{
		this.imageSource = imageSource;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	@Override
	public View addToLayout(LinearLayout parent, StandardActivity activity)
	{
		return SlideViewFactory.createView(this, parent, activity);
	}
}
