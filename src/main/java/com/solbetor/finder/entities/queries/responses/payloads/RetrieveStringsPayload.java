package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;

public class RetrieveStringsPayload extends BasePayload
{
	/**
	 * Null when the reply has no strings; getStrings then returns null.
	 */
	private MobileAppConfiguration strings;

	/**
	 * The strings in the request's language, as the configuration of type 1 holds them.
	 */
	public MobileAppConfiguration getStrings()
	{
		return strings;
	}
}
