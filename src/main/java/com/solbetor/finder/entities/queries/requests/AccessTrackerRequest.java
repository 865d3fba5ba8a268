/*
 * Adds no fields; it sends only the BaseRequest fields.
 */
package com.solbetor.finder.entities.queries.requests;

public class AccessTrackerRequest extends BaseRequest
{
}
