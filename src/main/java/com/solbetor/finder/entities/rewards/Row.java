package com.solbetor.finder.entities.rewards;

import java.util.List;

/**
 * A titled group of fields, with an optional header and footer line.
 */
public class Row
{
	/**
	 * No initializers, so each is null unless the JSON fills it.
	 */
	private List<String> fields;
	private String header;
	private String footer;

	public List<String> getFields()
	{
		return fields;
	}

	public String getHeader()
	{
		return header;
	}

	public String getFooter()
	{
		return footer;
	}
}
