/*
 * Asks for slides by a list of schedule ids, stored as given, on top of the SlidesHomeRequest
 * fields. The context goes up to the parent constructor.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import java.util.List;

public class SlidesGetByScheduleIdRequest extends SlidesHomeRequest
{
	private List<Integer> slideScheduleIds;

	public SlidesGetByScheduleIdRequest(Context context)
	{
		super(context);
	}

	public List<Integer> getSlideScheduleIds()
	{
		return slideScheduleIds;
	}

	public void setSlideScheduleIds(List<Integer> slideScheduleIds)
	{
		this.slideScheduleIds = slideScheduleIds;
	}
}
