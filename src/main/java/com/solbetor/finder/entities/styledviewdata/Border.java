/*
 * Serializable border description made of a width, a bit-flag set of enabled sides and a state
 * color. Each isXEnabled method tests one flag, isValid requires a positive width, and equals
 * compares all three fields.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.utils.UIUtils;

import java.io.Serializable;

/**
 * Object that keeps track of border related things.
 * 
 */
public class Border implements Serializable
{
	private static final long serialVersionUID = 1940817370755574882L;
	/**
	 * The side flags are powers of two, so they combine with bitwise OR; for example, TOP | BOTTOM
	 * = 3 enables the top and bottom sides only.
	 */
	public static final int BORDER_TYPE_NONE = 0;
	public static final int BORDER_TYPE_TOP = 1;
	public static final int BORDER_TYPE_BOTTOM = 2;
	public static final int BORDER_TYPE_LEFT = 4;
	public static final int BORDER_TYPE_RIGHT = 8;
	
	private int width;
	private int borderType;
	private StateColor color;
	
	public int getWidth()
	{
		return width;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public int getBorderType()
	{
		return borderType;
	}
	
	public void setBorderType(int borderType)
	{
		this.borderType = borderType;
	}
	
	public StateColor getColor()
	{
		return color;
	}
	
	public void setColor(StateColor color)
	{
		this.color = color;
	}
	
	public boolean isTopEnabled()
	{
		boolean enabled = false;
		
		// With borderType 5 (TOP | LEFT), 5 & 1 = 1, so top is enabled, while the same mask test
		// in isBottomEnabled gives 5 & 2 = 0 and leaves bottom off.
		if(borderType != BORDER_TYPE_NONE)
		{
			enabled = (borderType & BORDER_TYPE_TOP) == BORDER_TYPE_TOP;
		}
		
		return enabled;
	}
	
	public boolean isBottomEnabled()
	{
		boolean enabled = false;
		
		if(borderType != BORDER_TYPE_NONE)
		{
			enabled = (borderType & BORDER_TYPE_BOTTOM) == BORDER_TYPE_BOTTOM;
		}
		
		return enabled;
	}
	
	public boolean isLeftEnabled()
	{
		boolean enabled = false;
		
		if(borderType != BORDER_TYPE_NONE)
		{
			enabled = (borderType & BORDER_TYPE_LEFT) == BORDER_TYPE_LEFT;
		}
		
		return enabled;
	}
	
	public boolean isRightEnabled()
	{
		boolean enabled = false;
		
		if(borderType != BORDER_TYPE_NONE)
		{
			enabled = (borderType & BORDER_TYPE_RIGHT) == BORDER_TYPE_RIGHT;
		}
		
		return enabled;
	}
	
	public boolean isValid()
	{
		return width > 0;
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean equal = false;
		
		if(o instanceof Border)
		{
			Border border = (Border) o;
			
			// Widths and types are compared directly, while the colors go through UIUtils.areEqual
			// rather than a direct equals call on color.
			equal = border.getWidth() == width && border.getBorderType() == borderType && UIUtils.areEqual(border.getColor(), color); 
		}
		
		return equal;
	}
}
