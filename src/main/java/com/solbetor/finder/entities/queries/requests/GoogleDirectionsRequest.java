/*
 * Declares no fields of its own beyond the common request fields.
 */
package com.solbetor.finder.entities.queries.requests;

public class GoogleDirectionsRequest extends BaseRequest
{
}
