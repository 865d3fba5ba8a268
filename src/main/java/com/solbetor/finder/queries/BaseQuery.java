/*
 * Runs one web-service call off the main thread and hands the parsed reply to a callback. execute
 * asks the subclass for its request and stamps it with device, network, language, location, time,
 * version and rooted state. It then either reports a delayed failure when identifying fields are
 * missing, or asks the shared HTTP manager for a controller. Once onControllerReady supplies one,
 * a background task joins base URL and service path, posts the request as JSON or a pipe-delimited
 * form, and parses the reply with the Gson built here. deliverResponse then routes the reply to
 * the callback's success, failure or invalid-hash method.
 */
package com.solbetor.finder.queries;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.SFHttpManager;
import com.solbetor.finder.controllers.HttpRequestController;
import com.solbetor.finder.entities.configuration.OpenStoreVersion;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.slides.SlideItem;
import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledSlideScreen;
import com.solbetor.finder.entities.styledviewdata.StyledTableCell;
import com.solbetor.finder.entities.styledviewdata.StyledSwitchView;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.deserializers.ColorDeserializer;
import com.solbetor.finder.queries.deserializers.ConfigurationsDataValueDeserializer;
import com.solbetor.finder.queries.deserializers.PhotoDeserializer;
import com.solbetor.finder.queries.deserializers.PromotionDeserializer;
import com.solbetor.finder.queries.deserializers.StyledButtonDeserializer;
import com.solbetor.finder.queries.deserializers.StyledDividerDeserializer;
import com.solbetor.finder.queries.deserializers.StyledTextFieldDeserializer;
import com.solbetor.finder.queries.deserializers.StyledViewSubClassCellDeserializer;
import com.solbetor.finder.queries.slides.SlidesHomeDeserializer;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.DictionaryUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PermissionUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.rooting.RootingUtils;
import com.norsarel.conveniencego.util.CryptoUtil;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solbetor.finder.R;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Date;

/**
 * PAYLOAD types the parsed reply; REQUEST is what createRequest returns, kept for sending and for
 * attaching to the reply.
 */
public abstract class BaseQuery<PAYLOAD extends BasePayload, REQUEST extends BaseRequest>
    implements SFHttpManager.HttpManagerListener {

  /**
   * Set in onControllerReady; cancel checks it for null, because a query that never reached the
   * controller has no task.
   */
  private WebServiceAsyncTask asyncTask;
  private HttpRequestController httpController;
  /**
   * Each query builds its own Gson with the adapters from createGson; subclasses use it when they
   * parse replies themselves.
   */
  protected Gson gson = createGson();
  /**
   * Assigned in execute; the background task serialises it and deliverResponse attaches it to the
   * reply, so both rely on execute having run first.
   */
  private REQUEST request;
  // 1 sends the request as JSON, 2 as a pipe-delimited dictionary
  private int requestMode = 1;

  protected Context context;
  protected QueryCallback callback;

  public BaseQuery(Context context, QueryCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  public static String getDefaultBaseUrl() {
    return GBApplication.getInstance().getSettings().getBaseUrl();
  }

  /**
   * Stamping comes before the completeness check, so the check sees the device id, network id and
   * device type that prepareRequest just wrote.
   */
  public void execute() {
    this.request = createRequest();

    prepareRequest(request, context);

    if (isRequestIncomplete()) {
      showDelayedResponse();
    } else {
      // The HTTP manager answers by calling onControllerReady with a controller; only then does
      // the network task start.
      SFHttpManager.getInstance().requestController(this);
    }
  }

  @Override
  public void onControllerReady(HttpRequestController httpController) {
    this.httpController = httpController;
    asyncTask = new WebServiceAsyncTask();
    asyncTask.execute();
  }

  private void showDelayedResponse() {
    // Only an activity context has the handler and loading view used here. With a null callback or
    // any other context, the incomplete query ends without the callback hearing anything.
    if (callback != null) {
      if (context instanceof StandardActivity) {
        final StandardActivity activity = (StandardActivity) context;

        // Report the incomplete request as a failure after 1.5 seconds
        activity
            .getHandler()
            .postDelayed(
                new Runnable() {
                  public void run() {
                    BaseResponse response = new BaseResponse();
                    response.setMessage(
                        activity.getAppController().getSettings().getUnavailableMessage());
                    callback.onQueryFailure(getQueryId(), response);

                    activity.hideLoading();
                  }
                },
                1500);
      }
    }
  }

  /**
   * True when the device id or device type id is blank or the network id is below 1; for example,
   * a network id of 0 counts as incomplete.
   */
  public boolean isRequestIncomplete() {
    return ValidationUtils.isBlank(request.getDeviceId())
        || request.getGasNetworkId() < 1
        || ValidationUtils.isBlank(request.getDeviceTypeId());
  }

  /**
   * Cancels the controller's request by this query's service path and interrupts the background
   * task. A task cancelled before it finishes skips onPostExecute, so the callback is not called.
   */
  public void cancel() {
    if (httpController != null && context != null) {
      httpController.cancel(this.getServicePath(this.context));
    }

    if (asyncTask != null) {
      asyncTask.cancel(true);
    }
  }

  /**
   * Stamps a request with the device and app details; a web page's request is stamped the same way.
   */
  public static void prepareRequest(BaseRequest request, Context context) {
    GBApplication appController = GBApplication.getInstance();
    request.setDeviceId(appController.getSessionManager().getDeviceId(context));

    request.setGasNetworkId(appController.getSettings().getGasNetworkId());

    request.setDeviceTypeId(context.getString(R.string.deviceTypeId));

    // A language code the caller already set is kept; only an empty one is filled from the stored
    // preference.
    if (ValidationUtils.isEmpty(request.getLanguageCode())) {
      request.setLanguageCode(new GBPreferenceManager(appController).getLanguageCode());
    }

    applyContextLocation(request, context);

    request.setDeviceTime(String.valueOf((new Date()).getTime()));

    request.setOpenStoreVersion(getOpenStoreVersion());

    RootingUtils utils = new RootingUtils();
    request.setRooted(utils.isRooted());
  }

  protected static void applyContextLocation(BaseRequest request, Context context) {
    // Only activity contexts can supply a location; for any other context the coordinate fields
    // are left as they were.
    if (context instanceof StandardActivity) {
      if (!DeviceUtils.isLocationPermissionRequired()
          || PermissionUtils.hasLocationPermission((StandardActivity) context)) {
        Location location = ((StandardActivity) context).getLocation(-9999);
        applyLocation(request, location);
      } else {
        // Without the needed permission the request still carries coordinates, set to 0, 0.
        Location location = new Location("");
        location.setLongitude(0d);
        location.setLatitude(0d);
        applyLocation(request, location);
      }
    }
  }

  protected static void applyLocation(BaseRequest request, Location location) {
    // A null location leaves any coordinates already on the request untouched.
    if (location != null) {
      double deviceLatitude = location.getLatitude();
      double deviceLongitude = location.getLongitude();

      request.setDeviceLatitude(deviceLatitude);
      request.setDeviceLongitude(deviceLongitude);
    }
  }

  private static OpenStoreVersion getOpenStoreVersion() {
    return new OpenStoreVersion(GBApplication.getInstance().getSettings().getVersion());
  }

  /**
   * JSON field names are upper camel case, so a field deviceId maps to DeviceId. The registered
   * adapters decide how the listed styled-view, slide, photo, colour, configuration-data and deal
   * types are built, and several styled view types share one adapter class.
   */
  public static Gson createGson() {
    return new GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
        .registerTypeAdapter(Data.class, new ConfigurationsDataValueDeserializer())
        .registerTypeAdapter(StateColor.class, new ColorDeserializer())
        .registerTypeAdapter(StyledButton.class, new StyledButtonDeserializer())
        .registerTypeAdapter(StyledDivider.class, new StyledDividerDeserializer())
        .registerTypeAdapter(SlideItem.class, new SlidesHomeDeserializer())
        .registerTypeAdapter(StyledTableCell.class, new StyledViewSubClassCellDeserializer())
        .registerTypeAdapter(StyledSlideScreen.class, new StyledViewSubClassCellDeserializer())
        .registerTypeAdapter(StyledView.class, new StyledViewSubClassCellDeserializer())
        .registerTypeAdapter(StyledSwitchView.class, new StyledViewSubClassCellDeserializer())
        .registerTypeAdapter(StyledTextField.class, new StyledTextFieldDeserializer())
        .registerTypeAdapter(Photo.class, new PhotoDeserializer())
        .registerTypeAdapter(Deal.class, new PromotionDeserializer())
        .create();
  }

  protected String getBaseUrl() {
    return getDefaultBaseUrl();
  }

  /**
   * The request is attached to the reply so the callback can see what was sent. Delivery is posted
   * to the callback's handler when it has one, and otherwise runs on the current thread; with a
   * null callback the reply is dropped.
   */
  public void deliverResponse(final BaseResponse<? extends BasePayload> response) {
    if (callback != null) {
      response.setRequest(request);

      if (callback.getHandler() != null) {
        callback
            .getHandler()
            .post(
                new Runnable() {
                  public void run() {
                    dispatchResponse(response);
                  }
                });
      } else {
        dispatchResponse(response);
      }
    }
  }

  /**
   * The type from getResponseType decides which class Gson builds, and the unparsed text is kept
   * on it; parse errors are caught by the background task and turned into an error reply.
   */
  protected BaseResponse<PAYLOAD> parseResponse(String result) {
    BaseResponse response = gson.fromJson(result, getResponseType());
    response.setRawResponse(result);
    return response;
  }

  private void dispatchResponse(BaseResponse<? extends BasePayload> response) {
    // A callback without a handler is called directly, as deliverResponse falls back to.
    if (callback != null) {
      // Response code 1 means success; any other code, including the 2 used for local errors, goes
      // down the failure paths.
      if (response.getResponseCode() == 1) {
        callback.onQuerySuccess(getQueryId(), response);
      } else {
        int errorCode = response.getErrorCode();
        // An invalid signal hash error hands this query itself to the callback along with the
        // reply.
        if (errorCode == BaseResponse.ErrorCodes.INVALID_REQUEST_SIGNAL_HASH.getValue()) {
          callback.onInvalidSignalHash(getQueryId(), response, this);
        } else {
          callback.onQueryFailure(getQueryId(), response);
        }
      }
    }
  }

  /**
   * Values other than 1 and 2 are sent as JSON but are not logged.
   */
  public void setRequestMode(int requestMode) {
    this.requestMode = requestMode;
  }

  protected abstract String getServicePath(Context context);

  protected abstract int getQueryId();

  protected abstract Type getResponseType();

  protected abstract String getQueryName();

  protected abstract REQUEST createRequest();

  @SuppressWarnings("unchecked")
  private class WebServiceAsyncTask extends AsyncTask<Void, Void, BaseResponse<PAYLOAD>> {

    @Override
    protected BaseResponse<PAYLOAD> doInBackground(Void... params) {
      return doRequest(params);
    }

    @Override
    protected void onPostExecute(BaseResponse<PAYLOAD> result) {
      deliverResult(result);
    }

    protected BaseResponse<PAYLOAD> doRequest(Void... params) {
      String rawResponse = null;
      BaseResponse<PAYLOAD> response = null;

      // Base URL and path are joined as they are, so a subclass with an empty base URL can return
      // a full URL as its path.
      String url = getBaseUrl() + getServicePath(context);
      logRequest(gson, url);
      reportCrashlyticsKeys(url);

      // Runs on the background thread; a null result becomes an error reply.
      rawResponse = sendRequest(gson, url);

      if (rawResponse == null) {
        response = createErrorResponse();
      } else {
        if (UIUtils.isDebugMode() || UIUtils.isLoggingEnabled()) {
          LogUtils.d("Response", rawResponse);
        }

        try {
          // Any exception from parsing, including one from a subclass override, is logged and
          // replaced by an error reply, so the caller still receives a reply object.
          response = parseResponse(rawResponse);
        } catch (Exception e) {
          LogUtils.logError("BaseQuery", e.getMessage(), e);

          response = createErrorResponse();
        }
      }

      return response;
    }

    private String sendRequest(Gson gson, String url) {
      String rawResponse;
      switch (requestMode) {
        case 1:
          rawResponse = sendWithJson(gson, url);
          break;

        case 2:
          rawResponse = sendWithPipes(url);
          break;

        default:
          rawResponse = sendWithJson(gson, url);
      }
      return rawResponse;
    }

    private String sendWithJson(Gson gson, String url) {
      // Serialised with this query's Gson, so request fields also go out in upper camel case.
      String requestJson = gson.toJson(request);
      return httpController.postJson(url, requestJson, request, context);
    }

    private String sendWithPipes(String url) {
      return httpController.postForm(url, DictionaryUtils.toDictionary(request, "|"), context);
    }

    protected void deliverResult(BaseResponse<PAYLOAD> result) {
      deliverResponse(result);
      super.onPostExecute(result);
    }

    private BaseResponse<PAYLOAD> createErrorResponse() {
      BaseResponse<PAYLOAD> response = new BaseResponse<PAYLOAD>();
      // Code 2 is not 1, so dispatchResponse treats this reply as a failure carrying the app's
      // default error message.
      response.setResponseCode(2);
      response.setMessage(GBApplication.getInstance().getSettings().getDefaultErrorMessage());
      response.setPayload(null);
      return response;
    }

    private void logRequest(Gson gson, String url) {
      // Requests are logged only in debug mode, while replies are also logged when logging is
      // enabled.
      if (UIUtils.isDebugMode() && gson != null && request != null) {
        LogUtils.logInfo("WebServiceRequests", url);

        switch (requestMode) {
          case 1:
            LogUtils.logInfo("WebServiceRequests", gson.toJson(request));
            break;

          case 2:
            LogUtils.logInfo(
                "WebServiceRequests", DictionaryUtils.toDictionary(request, "|").toString());
            break;
        }
      }
    }

    /**
     * Records the query name and URL as crash-report keys, plus encrypted forms of the device id
     * and the URL-encoded device token. A failure in either encryption is logged and does not stop
     * the request.
     */
    private void reportCrashlyticsKeys(String url) {
      Crashlytics.setString("last_query", getQueryName());
      Crashlytics.setString("last_url", url);
      try {
        Crashlytics.setString(
            "A thing", CryptoUtil.encrypt("An Encrypted Thing", request.getDeviceId()));
      } catch (Exception e) {
        LogUtils.logError(getClass().getSimpleName(), e.getMessage(), e);
      }
      try {
        Crashlytics.setString(
            "Another thing",
            CryptoUtil.encrypt(
                "Another Encrypted Thing",
                URLEncoder.encode(DeviceUtils.getDeviceToken(), "UTF-8")));
      } catch (Exception e) {
        LogUtils.logError(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  }
}
