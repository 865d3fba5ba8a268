package com.solbetor.finder.entities.slides;

import java.util.List;

/**
 * A scheduled slide; its dependencies are the schedule ids whose change reloads it, its items
 * what it shows.
 */
public class Slide
{
	private int slideScheduleId;
	/**
	 * No initializers, so both lists are null, not empty, unless the JSON fills them.
	 */
	private List<Integer> dependencies;
	private List<SlideItem> items;

	public int getSlideScheduleId()
	{
		return slideScheduleId;
	}

	public List<Integer> getDependencies()
	{
		return dependencies;
	}

	public List<SlideItem> getItems()
	{
		return items;
	}
}
