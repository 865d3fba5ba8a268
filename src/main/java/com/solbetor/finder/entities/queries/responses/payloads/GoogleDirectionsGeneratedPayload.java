/*
 * Holds one route, filled in through setRoute, unlike the raw payload's list of routes.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.routing.RoutingRoute;

public class GoogleDirectionsGeneratedPayload extends BasePayload
{
	private RoutingRoute route;

	public void setRoute(RoutingRoute route)
	{
		this.route = route;
	}
}
