/*
 * A response payload of three lists: the configurations and the slide styles, both as
 * MobileAppConfiguration entries, and the slide template ids. No list is initialised here, so each
 * getter returns whatever was stored, or null.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;

import java.util.List;

public class MobileAppConfigurations extends BasePayload
{
	private List<MobileAppConfiguration> configurations;
	private List<MobileAppConfiguration> slideStyles;
	private List<Integer> slideTemplateIds;

	public List<MobileAppConfiguration> getConfigurations()
	{
		return configurations;
	}

	public List<MobileAppConfiguration> getSlideStyles()
	{
		return slideStyles;
	}

	public List<Integer> getSlideTemplateIds()
	{
		return slideTemplateIds;
	}
}
