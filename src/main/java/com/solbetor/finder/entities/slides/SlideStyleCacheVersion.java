package com.solbetor.finder.entities.slides;

/**
 * The version of a slide template that the app holds.
 */
public class SlideStyleCacheVersion
{
	/**
	 * Both values are set only by the constructor and are never changed in this class.
	 */
	private int templateId;
	private int version;

	public SlideStyleCacheVersion(int templateId, int version)
	{
		this.templateId = templateId;
		this.version = version;
	}
}
