/*
 * Sends the request given to the constructor, unchanged, to the configurations strings endpoint.
 * It parses the reply as a RetrieveStringsResponse and reports under its own query id and class
 * name.
 */
package com.solbetor.finder.queries.configurations;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.payloads.RetrieveStringsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.RetrieveStringsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RetrieveStringsQuery extends BaseQuery<RetrieveStringsPayload, BaseRequest> {

	private int stringsVersion = 2;
    private final BaseRequest request;

    public RetrieveStringsQuery(Context context, QueryCallback callback, BaseRequest request) {
		super(context, callback);
        // The request is fixed at construction and returned as-is by every createRequest call, so
        // the caller decides its whole contents.
        this.request = request;
	}

    @Override
    protected BaseRequest createRequest() {
        return (request);
    }

    @Override
	protected String getServicePath(Context context) {
		return "/Services/MobileApp/Configurations/Strings";
	}

    @Override
	protected int getQueryId() {
		return 126721;
	}

    @Override
    protected Type getResponseType() {
        return new TypeToken<RetrieveStringsResponse>() {}.getType();
    }

    @Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}
}
