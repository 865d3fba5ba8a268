/*
 * Builds and sends the app's init request, which carries device, version, loyalty, favourites and
 * language details and asks for configurations but not slides. It reuses SlidesHomeQuery's request
 * path, so createRequest and buildRequest both build a fresh InitRequest. When the reply is an
 * InitResponse with a payload, its configurations are saved on a low-priority background thread
 * before the reply goes to the callback. Subclasses can change the location wait and whether the
 * stored request token is cleared.
 */
package com.solbetor.finder.queries;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.InitRequest;
import com.solbetor.finder.entities.queries.requests.SlidesHomeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.Version;
import com.solbetor.finder.queries.slides.SlidesHomeQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.solbetor.finder.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InitQuery extends SlidesHomeQuery {
  protected final GBPreferenceManager preferences;
  protected GBApplication application;

  public InitQuery(Context context, QueryCallback callback) {
    super(context, callback);
    preferences = new GBPreferenceManager(context);
    application = GBApplication.getInstance();
  }

  @Override
  protected BaseRequest createRequest() {
    return buildInitRequest();
  }

  @Override
  protected SlidesHomeRequest buildRequest() {
    return buildInitRequest();
  }

  /**
   * Each call builds a new request: the parent's preparation first, then the cache settings, then
   * the fields below. Values set here therefore replace any the parent preparation set for the
   * same fields.
   */
  protected InitRequest buildInitRequest() {
    InitRequest request = new InitRequest(context);
    super.prepareRequest(request);
    configureCache(request);

    GBApplication appController  = GBApplication.getInstance();

    // When enabled, the stored request token is cleared to an empty string, but only if the
    // session holds a token reply with a payload.
    if(shouldResetRequestToken() && appController.getSessionManager().tokenResponse != null && appController.getSessionManager().tokenResponse.getPayload() != null){
      appController.getSessionManager().tokenResponse.getPayload().setRequestToken("");
    }

    Version version = appController.getSettings().getVersion();
    request.setDateOfBirthString(formatDateOfBirth());
    request.setLoyaltyCardNumber(preferences.getLoyaltyCardNumber());
    request.setModel(Build.MODEL);
    request.setDisplayPixelDensity(UIUtils.getDisplayDensity(context));
    request.setDeviceId(appController.getSessionManager().getDeviceId(context));
    request.setDeviceTypeId(context.getString(R.string.deviceTypeId));
    request.setOpenStoreMobileAppVersion(version.getVersion());
    request.setOpenStoreMobileAppReleaseNumber(version.getReleaseNumber());
    request.setConfigurationNumber(version.getConfigurationNumber());
    request.setIncludeConfigurations(true);
    request.setFavoritesList(preferences.getFavoritesList());
    // Null unless setLanguageCode ran before the request was built.
    request.setLanguageCode(languageCode);

    // UTF-8 is always supported, so the empty catch is not reached in practice.
    try {
      request.setDeviceToken(URLEncoder.encode(DeviceUtils.getDeviceToken(), "UTF-8"));
      request.setSoftwareVersion(URLEncoder.encode(Integer.toString(Build.VERSION.SDK_INT), "UTF-8"));
    }
    catch (UnsupportedEncodingException e) {
    }

    if (context instanceof StandardActivity) {
      // A timeout of 0 or less skips setting location here.
      if (getLocationTimeout() > 0) {
        // When the platform requires a location permission, 0, 0 is sent without checking it;
        // otherwise the activity's current location is used.
        if (DeviceUtils.isLocationPermissionRequired()) {
          Location location = new Location("");
          location.setLatitude(0);
          location.setLongitude(0);
          applyLocation(request, location);
        } else {
          Location deviceLocation = ((StandardActivity) context).getLocation(-9999);
          applyLocation(request, deviceLocation);
        }
      }
    }

    return request;
  }

  private String languageCode;

  public void setLanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }

  /**
   * Asks for configurations but not slides. The type list always holds 3 and gains 1 only when the
   * cached strings version is below 1: 0 gives [3, 1], while 4 gives [3].
   */
  private void configureCache(InitRequest request) {
    request.getAppConfigCacheVersions().setIncludeConfigurations(true);
    request.getAppConfigCacheVersions().setIncludeSlides(false);

    ArrayList<Integer> configurationTypes = new ArrayList<Integer>();
    configurationTypes.add(3);

    if (request.getAppConfigCacheVersions().getStrings() < 1) {
      configurationTypes.add(1);
    }

    request.getAppConfigCacheVersions().setConfigurationTypesList(configurationTypes);
  }

  /**
   * A stored value of -2 marks an unset date of birth and gives an empty string. Any other stored
   * time is formatted as a four-digit year and two-digit month and day joined by underscores, in
   * the device's time zone.
   */
  protected String formatDateOfBirth() {
    String date = null;
    long dateOfBirthInMillis = preferences.getDateOfBirth(-2);

    if (dateOfBirthInMillis == -2L) {
      date = "";
    } else {
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd");
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(dateOfBirthInMillis);
      date = formatter.format(calendar.getTime());
    }

    return date;
  }

  /**
   * The configurations that init asks for are stored off the calling thread, as ConfigurationsQuery
   * stores its own, before the callback hears of the reply; any other reply is delivered as is.
   */
  @Override
  public void deliverResponse(final BaseResponse<? extends BasePayload> response) {
    if (!(response instanceof InitResponse) || response.getPayload() == null) {
      super.deliverResponse(response);
      return;
    }
    Thread saveThread = new Thread(new Runnable() {
      @Override
      public void run() {
        // The base delivery runs only after saving ends, so the callback never sees the reply
        // before its configurations are stored; without a callback handler it runs on this thread.
        configurationsController.saveConfigurations(((InitResponse) response).getPayload(), -1);
        InitQuery.super.deliverResponse(response);
      }
    });
    saveThread.setPriority(Thread.MIN_PRIORITY);
    saveThread.start();
  }

  @Override
  protected String getServicePath(Context context) {
    return "/Services/MobileApp/Init";
  }

  @Override
  protected int getQueryId() {
    return 25;
  }

  @Override
  protected Type getResponseType() {
    return new TypeToken<InitResponse>() {}.getType();
  }

  @Override
  protected String getQueryName() {
    return this.getClass().getSimpleName();
  }

  @Override
  public boolean isRequestIncomplete() {
    // Always false, so init is sent even when the device id, network id or device type is missing,
    // and it never takes BaseQuery's delayed-failure path.
    return false;
  }

  /**
   * Subclasses return 0 or less to leave location off the request.
   */
  protected int getLocationTimeout() {
    return 2000;
  }

  /**
   * Subclasses return false to keep the stored request token.
   */
  protected boolean shouldResetRequestToken() {
    return true;
  }
}
