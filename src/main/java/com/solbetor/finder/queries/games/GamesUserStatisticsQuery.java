/*
 * Sends a plain BaseRequest, with no fields set here, to the user statistics service. The reply is
 * parsed as BaseResponse of GamesUserStatisticsPayload.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GamesUserStatisticsPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Query for the games statistics and the leaderboard name of this device's player.
 */
public class GamesUserStatisticsQuery extends BaseQuery<GamesUserStatisticsPayload, BaseRequest> {

    public GamesUserStatisticsQuery(Context context, QueryCallback callback) {
        super(context, callback);
    }

    @Override
    protected BaseRequest createRequest() {
        // A fresh request on each call; no caller data is needed.
        return new BaseRequest();
    }

    @Override
    protected String getServicePath(Context context) {
        return "/Services/MobileApp/Games/UserStatistics";
    }

    @Override
    protected int getQueryId() {
        // The id that the callback receives to recognise this query's result.
        return 4848777;
    }

    @Override
    protected Type getResponseType() {
        // An anonymous TypeToken subclass keeps the generic payload argument, which a plain class
        // literal would lose to erasure.
        return new TypeToken<BaseResponse<GamesUserStatisticsPayload>>() {}.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
