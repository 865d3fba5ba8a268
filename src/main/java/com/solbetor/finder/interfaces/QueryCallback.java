package com.solbetor.finder.interfaces;

import android.os.Handler;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.queries.BaseQuery;

/**
 * Receives the outcome of a query; BaseQuery calls it on the handler that it returns.
 */
public interface QueryCallback {
    /**
     * queryId says which query answered, so one callback can serve several queries.
     */
    void onQuerySuccess(int queryId, BaseResponse<? extends BasePayload> response);

    void onQueryFailure(int queryId, BaseResponse<? extends BasePayload> response);

    /**
     * The server refused the request's signal hash; the query is handed over so that it can be
     * run again.
     */
    void onInvalidSignalHash(int queryId, BaseResponse<? extends BasePayload> response,
                             BaseQuery<? extends BasePayload, ? extends BaseRequest> query);

    /**
     * BaseQuery posts the outcome on this handler, so the callback methods run on its thread.
     */
    Handler getHandler();
}
