package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.routing.RoutingRoute;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply of the directions service, whose keys are lower case.
 */
public class GoogleDirectionsRawPayload extends BasePayload
{
	/**
	 * The key is pinned to the lowercase name, so renaming the field doesn't change it.
	 */
	@SerializedName(value = "routes")
	private List<RoutingRoute> routes;

	public List<RoutingRoute> getRoutes()
	{
		return routes;
	}
}
