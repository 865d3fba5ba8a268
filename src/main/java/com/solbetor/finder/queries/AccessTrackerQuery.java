/*
 * Sends a tracked user action to the TrackAction service through BaseQuery's shared query flow and
 * parses the reply with a generic payload type.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.AccessTrackerRequest;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AccessTrackerQuery extends BaseQuery {

  /**
   * Built by the caller; when the query executes, BaseQuery stamps device, network and location
   * fields onto this same object.
   */
  private final AccessTrackerRequest request;

  public AccessTrackerQuery(Context context, QueryCallback callback, AccessTrackerRequest request) {
    super(context, callback);

    this.request = request;
  }

  @Override
  protected String getServicePath(Context context) {
    return "/Services/MobileApp/TrackAction";
  }

  @Override
  protected BaseRequest createRequest() {
    // Returns the same instance on every execute, so a re-run resends it restamped with the new
    // device time.
    return getRequest();
  }

  protected AccessTrackerRequest getRequest() {
    return this.request;
  }

  @Override
  protected int getQueryId() {
    // The callback receives this id so it can tell the tracking reply apart from other queries'
    // replies.
    return 8988342;
  }

  @Override
  protected Type getResponseType() {
    return new TypeToken<BaseResponse<BasePayload>>() {}.getType();
  }

  @Override
  protected String getQueryName() {
    return this.getClass().getSimpleName();
  }
}
