/*
 * Adds nothing of its own; it sends only the BaseRequest fields.
 */
package com.solbetor.finder.entities.queries.requests;

public class FeedbackRequest extends BaseRequest
{
}
