/*
 * Holds the page number that a list request asks for.
 */
package com.solbetor.finder.entities.promotions;

public class Paging
{
	private int pageNumber;

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}
}
