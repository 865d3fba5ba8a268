/*
 * A serializable corner radius, as an int, exposed only through its getter.
 */
package com.solbetor.finder.entities.styledviewdata;

import java.io.Serializable;

public class RoundedCorner implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int radius;

	public int getRadius()
	{
		return radius;
	}
}
