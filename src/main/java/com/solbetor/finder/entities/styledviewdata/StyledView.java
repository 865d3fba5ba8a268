package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.utils.UIUtils;

import java.io.Serializable;

/**
 * The style of a view, stored under its master key. Subclasses add their own properties and merge
 * and compare them on top of these.
 */
public class StyledView implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String masterKey;
	/**
	 * StyledLabel declares its own BackgroundColor field, and Gson refuses two fields of one name
	 * in a class, so this one has its own key. The deserializers of the other subclasses read the
	 * server's BackgroundColor into it.
	 */
	private StateColor backgroundColour;
	private Border border;
	private RoundedCorner roundedCorner;

	public String getMasterKey()
	{
		return masterKey;
	}

	public void setMasterKey(String masterKey)
	{
		this.masterKey = masterKey;
	}

	public StateColor getBackgroundColor()
	{
		return backgroundColour;
	}

	public void setBackgroundColor(StateColor backgroundColor)
	{
		this.backgroundColour = backgroundColor;
	}

	public Border getBorder()
	{
		return border;
	}

	public void setBorder(Border border)
	{
		this.border = border;
	}

	public RoundedCorner getRoundedCorner()
	{
		return roundedCorner;
	}

	public void setRoundedCorner(RoundedCorner roundedCorner)
	{
		this.roundedCorner = roundedCorner;
	}

	/**
	 * Lays the given style over this one: what it sets replaces what this one holds.
	 * @return the merged style
	 */
	public StyledView merge(StyledView style)
	{
		return (style == null) ? this : mergeLabels(style);
	}

	protected StyledView mergeLabels(StyledView style)
	{
		if (style.getBackgroundColor() != null)
		{
			setBackgroundColor(style.getBackgroundColor());
		}
		if (style.getBorder() != null)
		{
			border = style.getBorder();
		}
		if (style.getRoundedCorner() != null)
		{
			roundedCorner = style.getRoundedCorner();
		}
		return this;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof StyledView && UIUtils.areEqual(((StyledView) o).getBackgroundColor(), getBackgroundColor())
				&& UIUtils.areEqual(((StyledView) o).getBorder(), border) && UIUtils.areEqual(((StyledView) o).getRoundedCorner(), roundedCorner);
	}
}
