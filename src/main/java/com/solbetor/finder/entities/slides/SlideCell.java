/*
 * Slide element that wraps one child SlideItem with a horizontal weight and reports itself as a
 * layout; building its view is handed to SlideViewFactory with this cell, the parent and the
 * activity.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

/**
 * Specific information for a SlideCell data object
 * 
 */
public class SlideCell extends SlideItem
{
	private double horizontalWeight;
	private SlideItem content;

	@Override
	public boolean isLayout()
	{
		return true;
	}

	public double getHorizontalWeight()
	{
		return horizontalWeight;
	}

	public void setHorizontalWeight(double horizontalWeight)
	{
		this.horizontalWeight = horizontalWeight;
	}

	public SlideItem getContent()
	{
		return content;
	}

	public void setContent(SlideItem content)
	{
		this.content = content;
	}

	@Override
	public View addToLayout(LinearLayout parent, StandardActivity activity)
	{
		// The compile-time type of this, SlideCell, selects which factory overload is called.
		return SlideViewFactory.createView(this, parent, activity);
	}
}
