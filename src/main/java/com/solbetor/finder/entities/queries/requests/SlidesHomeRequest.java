/*
 * Adds to the common fields a game user id and what the app already caches: its configuration
 * versions and its slide template versions, so the server can send only what is missing. The init,
 * screen and schedule-id slide requests build on it. Each of the three fields stays at its default
 * until its setter is called.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.entities.configuration.AppConfigCacheVersions;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;

import java.util.List;

public class SlidesHomeRequest extends BaseRequest
{
	private int gameUserId;
	private AppConfigCacheVersions appConfigCacheVersions;
	private List<SlideStyleCacheVersion> slideStyleCacheVersions;

	public SlidesHomeRequest(Context context)
	{
	}

	public void setGameUserId(int gameUserId)
	{
		this.gameUserId = gameUserId;
	}

	public AppConfigCacheVersions getAppConfigCacheVersions()
	{
		return appConfigCacheVersions;
	}

	public void setAppConfigCacheVersions(AppConfigCacheVersions appConfigCacheVersions)
	{
		this.appConfigCacheVersions = appConfigCacheVersions;
	}

	public void setSlideStyleCacheVersions(List<SlideStyleCacheVersion> slideStyleCacheVersions)
	{
		this.slideStyleCacheVersions = slideStyleCacheVersions;
	}
}
