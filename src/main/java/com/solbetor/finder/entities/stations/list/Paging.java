/*
 * A serializable type that declares no fields of its own.
 */
package com.solbetor.finder.entities.stations.list;

import java.io.Serializable;

public class Paging implements Serializable
{
	private static final long serialVersionUID = 1L;
}
