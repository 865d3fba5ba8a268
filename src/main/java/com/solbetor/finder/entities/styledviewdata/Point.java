/*
 * Integer x/y pair whose plain getters return the stored values and whose Context overloads return
 * them converted by UIUtils.dpToPx; equals compares the raw coordinates.
 */
package com.solbetor.finder.entities.styledviewdata;

import android.content.Context;

import com.solbetor.finder.utils.UIUtils;

/**
 * Simple Point class.  Has extra methods for returning correct density coordinates when needed.
 * 
 */
public class Point
{
	private int x;
	private int y;
	
	public int getX()
	{
		return x;
	}
	
	public int getX(Context context)
	{
		// The context argument is not used; the conversion depends only on UIUtils.dpToPx.
		return UIUtils.dpToPx(x);
	}
	
	public void setX(int x)
	{
		this.x = x;
	}
	
	public int getY()
	{
		return y;
	}
	
	public int getY(Context context)
	{
		return UIUtils.dpToPx(y);
	}

	public void setY(int y)
	{
		this.y = y;
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean equal = false;
		
		if(o instanceof Point)
		{
			Point point = (Point) o;
			
			equal = point.getX() == x && point.getY() == y;
		}
		
		return equal;
	}
}
