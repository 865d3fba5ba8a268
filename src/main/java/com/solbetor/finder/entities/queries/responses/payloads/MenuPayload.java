/*
 * Carries only whether the menu has sections; false when absent.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

public class MenuPayload extends BasePayload
{
	private boolean hasSections;

	public boolean isHasSections()
	{
		return hasSections;
	}
}
