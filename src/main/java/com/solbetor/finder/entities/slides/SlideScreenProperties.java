/*
 * Holds the style key for a screen's background; null when absent.
 */
package com.solbetor.finder.entities.slides;

public class SlideScreenProperties
{
	private String backgroundStyleKey;

	public String getBackgroundStyleKey()
	{
		return backgroundStyleKey;
	}
}
