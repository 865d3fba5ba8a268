/*
 * Stroke style with a state color and normal and pressed widths, read from the JSON keys
 * WidthNormal and WidthPressed. getDensityWidthForState picks a width from the view's state and
 * converts it to pixels.
 */
package com.solbetor.finder.entities.styledviewdata;

import android.view.View;

import com.solbetor.finder.utils.UIUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Specific information for a Stroke data object
 * 
 */
public class Stroke
{
	public static final int LARGEST_KNOWN_DENSITY = 4;
	
	private StateColor color;
	@SerializedName(value = "WidthNormal")
	private int normalWidth;
	@SerializedName(value = "WidthPressed")
	private int pressedWidth;
	
	public int getNormalWidth()
	{
		return normalWidth;
	}
	
	public void setNormalWidth(int normalWidth)
	{
		this.normalWidth = normalWidth;
	}
	
	public int getPressedWidth()
	{
		return pressedWidth;
	}
	
	public void setPressedWidth(int pressedWidth)
	{
		this.pressedWidth = pressedWidth;
	}
	
	public StateColor getColor()
	{
		return color;
	}
	
	public void setColor(StateColor color)
	{
		this.color = color;
	}
	
	public int getDensityWidthForState(View view)
	{
		int width = 0;
		
		// A focused view also uses the pressed width, so both states share one width; for example,
		// a pressedWidth of 2 goes through UIUtils.dpToPx whenever the view is pressed or focused.
		if(view.isPressed() || view.isFocused())
		{
			width = UIUtils.dpToPx(getPressedWidth());
		}
		else
		{
			width = UIUtils.dpToPx(getNormalWidth());
		}
		
		return width;
	}
	
	
	@Override
	public boolean equals(Object o)
	{
		boolean equals = false;
		
		if(o instanceof Stroke)
		{
			Stroke stroke = (Stroke) o;
			
			equals = UIUtils.areEqual(stroke.getColor(), color) && stroke.getNormalWidth() == normalWidth && stroke.getPressedWidth() == pressedWidth;
		}
		
		return equals;
	}
}
