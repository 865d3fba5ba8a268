package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.queries.BaseQuery;

/**
 * The request posted to a web page that is opened with HTTP method 1.
 */
public class WebViewRequest extends BaseRequest
{

	public WebViewRequest(Context context)
	{
		// Fills the base fields at construction through BaseQuery.prepareRequest.
		BaseQuery.prepareRequest(this, context);
	}
}
