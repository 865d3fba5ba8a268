/*
 * A BaseQuery whose overrides supply the request, service path, query id, response type and name.
 * The request is the caller's object, handed back unchanged by createRequest, and the reply is
 * parsed as EmptyResponse.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesSetLeaderBoardNameRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Saves the name that this device's player shows on the leaderboard; the caller's request holds it.
 */
public class GamesSetLeaderBoardNameQuery extends BaseQuery<BasePayload, GamesSetLeaderBoardNameRequest> {
    /**
     * Built by the caller and sent as is; this query never modifies it.
     */
    private final GamesSetLeaderBoardNameRequest request;

    public GamesSetLeaderBoardNameQuery(Context context, QueryCallback callback, GamesSetLeaderBoardNameRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected GamesSetLeaderBoardNameRequest createRequest() {
        return request;
    }

    @Override
    protected String getServicePath(Context context) {
        // A fixed relative path; the Context argument is ignored here.
        return "/Services/MobileApp/Games/SetLeaderBoardName";
    }

    @Override
    protected int getQueryId() {
        // Callbacks receive this id in onQuerySuccess and onQueryFailure, and HomeScreen tells
        // queries apart by id, so it must not clash with other queries sharing a callback.
        return 38465;
    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass captures the full type for Gson.
        return new TypeToken<EmptyResponse>() {}.getType();
    }

    @Override
    protected String getQueryName() {
        // The simple class name, so renaming the class changes the reported name.
        return getClass().getSimpleName();
    }
}
