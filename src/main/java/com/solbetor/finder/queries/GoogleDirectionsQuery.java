/*
 * Asks the public directions web service for a route and reduces its reply to the first route. The
 * empty base URL makes the service path the full URL, and request mode 2 sends the request as a
 * pipe-delimited form instead of JSON. The parse override builds the reply from the raw directions
 * payload instead of using BaseQuery's generic parse.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GoogleDirectionsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GoogleDirectionsGeneratedPayload;
import com.solbetor.finder.entities.queries.responses.payloads.GoogleDirectionsRawPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GoogleDirectionsGeneratedResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.utils.ListUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GoogleDirectionsQuery extends BaseQuery {
  /**
   * Public and static so callers can compare the id they receive in the callback without an
   * instance; it is not final, so a change affects every instance.
   */
  public static int queryId = 11012;

  private final GoogleDirectionsRequest request;

  public GoogleDirectionsQuery(
      Context context, QueryCallback callback, GoogleDirectionsRequest request) {
    super(context, callback);
    this.request = request;
    // Must be set here, before execute, because the background task reads the mode when it sends
    // and logs the request.
    setRequestMode(2);
  }

  @Override
  protected String getBaseUrl() {
    return "";
  }

  @Override
  protected String getServicePath(Context context) {
    return "https://maps.googleapis.com/maps/api/directions/json";
  }

  @Override
  protected BaseRequest createRequest() {
    return getRequest();
  }

  protected GoogleDirectionsRequest getRequest() {
    return request;
  }

  @Override
  protected int getQueryId() {
    return queryId;
  }

  @Override
  protected Type getResponseType() {
    return new TypeToken<GoogleDirectionsGeneratedResponse>() {}.getType();
  }

  private Type getRawPayloadType() {
    return new TypeToken<GoogleDirectionsRawPayload>() {}.getType();
  }

  @Override
  protected String getQueryName() {
    return this.getClass().getSimpleName();
  }

  /**
   * The service reply has no response code of its own, so one is made here. With one or more
   * routes the code is 1 and the first route is kept, so three routes give code 1 with the first
   * one. A null or empty list gives code 0 with a null route, which dispatchResponse delivers as a
   * failure.
   */
  @Override
  protected BaseResponse<GoogleDirectionsGeneratedPayload> parseResponse(String result) {
    GoogleDirectionsRawPayload rawPayload = gson.fromJson(result, getRawPayloadType());

    GoogleDirectionsGeneratedResponse response = new GoogleDirectionsGeneratedResponse();
    response.setResponseCode(1);
    response.setRequest(request);
    GoogleDirectionsGeneratedPayload generatedPayload = new GoogleDirectionsGeneratedPayload();
    if (ListUtils.isNullOrEmpty(rawPayload.getRoutes())) {
      response.setResponseCode(0);
      generatedPayload.setRoute(null);
    } else {
      generatedPayload.setRoute(rawPayload.getRoutes().get(0));
    }
    response.setPayload(generatedPayload);
    return response;
  }
}
