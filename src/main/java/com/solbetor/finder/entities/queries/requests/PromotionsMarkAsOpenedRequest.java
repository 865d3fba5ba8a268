/*
 * Declares no fields; only the BaseRequest fields are sent.
 */
package com.solbetor.finder.entities.queries.requests;

public class PromotionsMarkAsOpenedRequest extends BaseRequest
{
}
