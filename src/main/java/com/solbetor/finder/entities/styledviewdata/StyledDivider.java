/*
 * Divider style that adds a line style and a thickness to StyledView. mergeLabels copies both from
 * another divider before the base merge, equals checks them before the base equals, and deepCopy
 * clones the divider through CopyUtils.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.utils.CopyUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.UIUtils;

import java.io.IOException;
import java.io.Serializable;

/**
 * 
 * Specific information for a StyledDivider data object
 *
 */
public class StyledDivider extends StyledView implements Serializable
{
	private static final long serialVersionUID = -1076715945318395234L;
	private LineStyle lineStyle;
	private int thickness;
	
	public LineStyle getLineStyle()
	{
		return lineStyle;
	}
	
	public void setLineStyle(LineStyle lineStyle)
	{
		this.lineStyle = lineStyle;
	}
	
	public int getThickness()
	{
		return thickness;
	}
	
	public void setThickness(int thickness)
	{
		this.thickness = thickness;
	}

	@Override
	protected StyledView mergeLabels(StyledView label)
	{
		if(label instanceof StyledDivider)
		{
			StyledDivider divider = (StyledDivider) label;
			
			// Both fields are overwritten without checks, so a null line style or a zero thickness
			// in the other divider replaces this one's values.
			lineStyle = divider.getLineStyle();
			thickness = divider.getThickness();
		}
		return super.mergeLabels(label);
	}
	
	@Override
	public boolean equals(Object o)
	{   
		// This divider's own fields are checked first, and the base class comparison runs only
		// when they match.
		boolean equal = true;
		
		if(!(o instanceof StyledDivider))
		{
			equal = false;
		}
		else
		{
			StyledDivider styledView = (StyledDivider) o;
			
			if(!UIUtils.areEqual(styledView.getLineStyle(), lineStyle))
			{
				equal = false;
			}
			else if(styledView.getThickness() != thickness)
			{
				equal = false;
			}
			else if(!super.equals(o))
			{
				equal = false;
			}
		}
		
		return equal;
	}
	
	/**
	 * Create a deep copy of this object.  Falls back to returning this object if copying fails.
	 * @return	StyledDivider object
	 */
	public StyledDivider deepCopy()
	{
		// Starting from this means that either caught failure returns the same instance, so a
		// caller that changes the result also changes the original.
		StyledDivider copy = this;

		try
		{
			copy = CopyUtils.copy(this);
		}
		catch(ClassNotFoundException e)
		{
			LogUtils.logError(getClass().getSimpleName(), "Couldn't deep copy, shallow copy returned", e);
		}
		catch(IOException e)
		{
			LogUtils.logError(getClass().getSimpleName(), "Couldn't deep copy, shallow copy returned", e);
		}

		return copy;
	}
}
