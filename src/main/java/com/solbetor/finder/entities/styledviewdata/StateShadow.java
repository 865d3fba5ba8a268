/*
 * Shadow style with a state color, separate offsets for the pressed and normal states, and normal
 * and pressed radii. The radii are stored unscaled and multiplied by the density from
 * UIUtils.getDensity when read, and equals compares the color, the offsets and the scaled radii.
 */
package com.solbetor.finder.entities.styledviewdata;

import android.content.Context;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.UIUtils;

/**
 * State Object that maintains Shadow information.
 *
 */
public class StateShadow
{
	private StateColor color;
	private Point offSetPressed;
	private Point offSetNormal;
	/**
	 * The radii are stored as floats but set from ints, so fractional radii cannot be set through
	 * these setters.
	 */
	private float radiusNormal;
	private float radiusPressed;
	
	public StateColor getColor()
	{
		return color;
	}
	
	public void setColor(StateColor color)
	{
		this.color = color;
	}
	
	public Point getOffSetPressed()
	{
		return offSetPressed;
	}
	
	public void setOffSetPressed(Point offSetPressed)
	{
		this.offSetPressed = offSetPressed;
	}
	
	public Point getOffSetNormal()
	{
		return offSetNormal;
	}
	
	public void setOffSetNormal(Point offSetNormal)
	{
		this.offSetNormal = offSetNormal;
	}
	
	public float getRadiusNormal(Context context)
	{
		return (float) (radiusNormal * UIUtils.getDensity(context));
	}
	
	public void setRadiusNormal(int radiusNormal)
	{
		this.radiusNormal = radiusNormal;
	}
	
	public float getRadiusPressed(Context context)
	{
		return (float) (radiusPressed * UIUtils.getDensity(context));
	}
	
	public void setRadiusPressed(int radiusPressed)
	{
		this.radiusPressed = radiusPressed;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean equals = false;
		
		if(o instanceof StateShadow)
		{
			StateShadow stateShadow = (StateShadow) o;
			
			equals = UIUtils.areEqual(stateShadow.getColor(), color) && UIUtils.areEqual(stateShadow.getOffSetNormal(), offSetNormal) && UIUtils.areEqual(stateShadow.getOffSetPressed(), offSetPressed);
			
			// Radii are compared after scaling, with the application as the Context for both
			// sides, so both use the same density; for example, radius 4 at density 2 gives 8.0 on
			// each side.
			if(equals)
			{		
				GBApplication application = GBApplication.getInstance();
				equals = stateShadow.getRadiusNormal(application) == getRadiusNormal(application) && stateShadow.getRadiusPressed(application) == getRadiusPressed(application);
			}
		}
		
		return equals;
	}
}
