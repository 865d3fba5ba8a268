/*
 * A serializable type with no fields; the divider deserializer reads LineStyle into it.
 */
package com.solbetor.finder.entities.styledviewdata;

import java.io.Serializable;

public class LineStyle implements Serializable
{
	private static final long serialVersionUID = 1L;
}
