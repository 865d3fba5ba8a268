/*
 * Sends the caller's StationListRequest unchanged to the station list service. The reply is parsed
 * as BaseResponse of StationListPayload.
 */
package com.solbetor.finder.queries.station;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Query for a list of stations; the caller's request says which list (its type, the station ids
 * and the point that the list is near).
 */
public class StationListQuery extends BaseQuery<StationListPayload, StationListRequest> {
    /**
     * createRequest returns this same object, so any change the caller makes to it shows up in the
     * request.
     */
    private final StationListRequest request;

    public StationListQuery(Context context, QueryCallback callback, StationListRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected StationListRequest createRequest() {
        return request;
    }

    @Override
    protected String getServicePath(Context context) {
        // A fixed relative path; the Context argument is not used.
        return "/Services/MobileApp/Stations/List";
    }

    @Override
    protected int getQueryId() {
        // A literal id; callbacks compare against this value to recognise station list results.
        return 123423421;
    }

    @Override
    protected Type getResponseType() {
        // The TypeToken subclass preserves the StationListPayload argument for Gson.
        return new TypeToken<BaseResponse<StationListPayload>>() {}.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
