/*
 * Holds one station id and turns it into a StationDetailsRequest each time createRequest runs. The
 * reply is parsed as StationDetailsResponse.
 */
package com.solbetor.finder.queries.station;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.StationDetailsRequest;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Query for one station's details: its address, location, photo, prices and menus.
 */
public class StationDetailsQuery extends BaseQuery<StationDetailsPayload, StationDetailsRequest> {
    /**
     * Public so that callbacks can compare the queryId they receive against it, unlike the literal
     * ids that other queries return.
     */
    public static final int QUERY_ID = 3485734;

    /**
     * Any int is accepted; the constructor performs no check.
     */
    private final int stationId;

    public StationDetailsQuery(Context context, QueryCallback callback, int stationId) {
        super(context, callback);
        this.stationId = stationId;
    }

    @Override
    protected StationDetailsRequest createRequest() {
        // A new request is built on each call, so the query keeps only the id rather than a
        // request object.
        StationDetailsRequest request = new StationDetailsRequest();
        request.setStationId(stationId);
        return request;
    }

    @Override
    protected String getServicePath(Context context) {
        return "/Services/MobileApp/Stations/Details";
    }

    @Override
    protected int getQueryId() {
        return QUERY_ID;
    }

    @Override
    protected Type getResponseType() {
        // The response wrapper type is named directly rather than as BaseResponse with a payload
        // argument.
        return new TypeToken<StationDetailsResponse>() {}.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
