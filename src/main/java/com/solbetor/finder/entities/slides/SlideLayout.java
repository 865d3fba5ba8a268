/*
 * Slide element that groups a list of SlideCell children along an int direction and reports itself
 * as a layout; its view is built through SlideViewFactory like the other slide items.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Specific information for a SlideLayout data object
 * 
 */
public class SlideLayout extends SlideItem
{
	private int direction;
	private List<SlideCell> cells;

	@Override
	public boolean isLayout()
	{
		return true;
	}

	public int getDirection()
	{
		return direction;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	public List<SlideCell> getCells()
	{
		return cells;
	}

	/**
	 * Takes an ArrayList but stores it as a List, keeping the caller's list itself rather than a
	 * copy.
	 */
	public void setCells(ArrayList<SlideCell> cells)
	{
		this.cells = cells;
	}
	
	@Override
	public View addToLayout(LinearLayout parent, StandardActivity activity)
	{
		return SlideViewFactory.createView(this, parent, activity);
	}
}
