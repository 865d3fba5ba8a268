/*
 * Wraps one Slides object: slide data, styles, screen properties and templates.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.slides.Slides;

public class SlidesPayload extends BasePayload
{
	private Slides slides;

	public Slides getSlides()
	{
		return slides;
	}
}
