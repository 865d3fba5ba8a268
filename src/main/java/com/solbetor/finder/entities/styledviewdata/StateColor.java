package com.solbetor.finder.entities.styledviewdata;

import java.io.Serializable;

/**
 * A colour for the normal and for the pressed state, each an ARGB int.
 */
public class StateColor implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int normal;
	private int pressed;

	public int getNormal()
	{
		return normal;
	}

	public void setNormal(int normal)
	{
		this.normal = normal;
	}

	public int getPressed()
	{
		return pressed;
	}

	public void setPressed(int pressed)
	{
		this.pressed = pressed;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equal only when both the normal and the pressed colour match; a subclass instance can
		// also be equal.
		return o instanceof StateColor && ((StateColor) o).getNormal() == normal && ((StateColor) o).getPressed() == pressed;
	}
}
