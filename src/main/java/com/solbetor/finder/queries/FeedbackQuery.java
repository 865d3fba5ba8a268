/*
 * Submits customer feedback to the feedback handler through BaseQuery's flow and parses the reply
 * as an EmptyResponse.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.FeedbackRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FeedbackQuery extends BaseQuery {

  /**
   * Supplied by the caller and reused by createRequest, so BaseQuery's stamping writes device and
   * location fields into this object.
   */
  private final FeedbackRequest request;

  public FeedbackQuery(Context context, QueryCallback callback, FeedbackRequest request) {
    super(context, callback);
    this.request = request;
  }

  @Override
  protected String getServicePath(Context context) {
    return "/SDServices/MobileAppSubmitCustomerFeedback.ashx";
  }

  @Override
  protected BaseRequest createRequest() {
    return getRequest();
  }

  protected FeedbackRequest getRequest() {
    return request;
  }

  @Override
  protected int getQueryId() {
    // Callers match this id in the callback to recognise the feedback reply.
    return 7489748;
  }

  @Override
  protected Type getResponseType() {
    return new TypeToken<EmptyResponse>() {}.getType();
  }

  @Override
  protected String getQueryName() {
    return this.getClass().getSimpleName();
  }
}
