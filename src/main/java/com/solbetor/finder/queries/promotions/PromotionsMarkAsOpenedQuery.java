/*
 * Reports a promotion as opened through BaseQuery, sending the caller's
 * PromotionsMarkAsOpenedRequest unchanged to the MarkAsOpened service path. The reply is parsed as
 * MessagesCountResponse rather than as a promotions type. The query id is a constant built from
 * two digit strings.
 */
package com.solbetor.finder.queries.promotions;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.PromotionsMarkAsOpenedRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PromotionsMarkAsOpenedQuery extends BaseQuery {
    private final PromotionsMarkAsOpenedRequest request;

    /**
     * @inheritDoc
     */
    @Override
    protected BaseRequest createRequest() {
        return getRequest();
    }

    /**
     * initializes PromotionsMarkAsOpenedQuery object
     * @param context  activity
     * @param callback callback
     */
    public PromotionsMarkAsOpenedQuery(Context context, QueryCallback callback, PromotionsMarkAsOpenedRequest request) {
        super(context, callback);
        this.request = request;
    }

    /**
     * Returns the same instance passed to the constructor; a null passes through as is.
     */
    protected PromotionsMarkAsOpenedRequest getRequest() {
        return request;
    }

    @Override
    protected String getServicePath(Context context) {
        return "/Services/MobileApp/Promotions/MarkAsOpened";
    }

    @Override
    protected int getQueryId() {
        // Both parts are plain digits, so Integer.valueOf never throws here and yields the same id
        // on every call.
        return Integer.valueOf("12767" + "77");
    }

    @Override
    protected Type getResponseType() {
        // The reply is parsed as MessagesCountResponse, so callers of this query get a
        // messages-count payload back.
        return new TypeToken<MessagesCountResponse>() {}.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
