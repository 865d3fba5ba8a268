/*
 * Holds a photo's file name, set through setFileName.
 */
package com.solbetor.finder.entities.stations;

public class Photo
{
	private String fileName;

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
}
