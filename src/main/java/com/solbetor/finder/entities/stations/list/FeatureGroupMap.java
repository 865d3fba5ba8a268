/*
 * A serializable holder of one feature type id, exposed only through its getter.
 */
package com.solbetor.finder.entities.stations.list;

import java.io.Serializable;

public class FeatureGroupMap implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int featureTypeId;

	public int getFeatureTypeId()
	{
		return featureTypeId;
	}
}
