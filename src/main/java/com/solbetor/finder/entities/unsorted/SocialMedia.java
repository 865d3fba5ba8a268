/*
 * An id and name pair, exposed only through getters.
 */
package com.solbetor.finder.entities.unsorted;

public class SocialMedia
{
	private int id;
	private String name;

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
