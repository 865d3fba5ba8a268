package com.solbetor.finder.entities.routing;

/**
 * One route of a directions reply.
 */
public class RoutingRoute
{
}
