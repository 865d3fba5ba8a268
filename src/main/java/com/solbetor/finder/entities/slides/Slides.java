package com.solbetor.finder.entities.slides;

import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The slides of a screen, with the styles and templates that they use.
 */
public class Slides
{
	private List<Slide> slideData;
	private List<MobileAppConfiguration> slideStyles;
	private SlideScreenProperties slideScreenProperties;
	private List<Integer> slideTemplateIds;

	public List<Slide> getSlideData()
	{
		return slideData;
	}

	public List<MobileAppConfiguration> getSlideStyles()
	{
		return slideStyles;
	}

	public SlideScreenProperties getSlideScreenProperties()
	{
		return slideScreenProperties;
	}

	public List<Integer> getSlideTemplateIds()
	{
		return slideTemplateIds;
	}

	/**
	 * The schedule ids of the slides, in their order; empty when there are none.
	 */
	public ArrayList<Integer> getScheduleIdsList()
	{
		// A new list is built on every call, so callers may change it without touching slideData.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// A null slideData gives an empty list, never null.
		if (slideData != null)
		{
			for (Slide slide : slideData)
			{
				// One entry per slide, so a repeated schedule id appears more than once.
				ids.add(slide.getSlideScheduleId());
			}
		}
		return ids;
	}
}
