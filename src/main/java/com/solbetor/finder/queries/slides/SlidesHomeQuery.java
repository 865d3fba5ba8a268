/*
 * Builds the home-screen slides request for BaseQuery. buildRequest creates a SlidesHomeRequest
 * and adds the device's last known coordinates when the context is a StandardActivity with
 * location permission. It then fills the game user id and cache versions from stored preferences
 * and ConfigurationsController. Subclasses reuse the common-field step through prepareRequest and
 * can swap the request by overriding buildRequest, which createRequest calls. The reply is parsed
 * as SlidesResponse.
 */
package com.solbetor.finder.queries.slides;

import android.content.Context;
import android.location.Location;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SlidesHomeRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.PermissionUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SlidesHomeQuery extends BaseQuery<BasePayload, BaseRequest> {
    /**
     * Created in the constructor from the same context. Stored values are read through it each
     * time a request is built, not when the query is made.
     */
    private final GBPreferenceManager preferenceManager;
    /**
     * Protected and not final, so subclasses can read or replace it before the request is built.
     */
    protected ConfigurationsController configurationsController;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    /**
     * Creates a SlidesHomeQuery object
     *
     * @param context  activity
     * @param callback callback
     */
    public SlidesHomeQuery(Context context, QueryCallback callback) {
        super(context, callback);
        this.preferenceManager = new GBPreferenceManager(context);
        this.configurationsController = new ConfigurationsController();
    }

    protected SlidesHomeRequest buildRequest() {

        SlidesHomeRequest request = new SlidesHomeRequest(context);


        // Location is optional. With a non-activity context, no permission, or no last known fix,
        // latitude and longitude are left unset and the request is still returned.
        if (context instanceof StandardActivity) {
            StandardActivity activity = (StandardActivity) context;

            if (PermissionUtils.hasLocationPermission(activity)) {
                Location location = getLocation(activity);

                if (location != null) {
                    request.setDeviceLatitude(location.getLatitude());
                    request.setDeviceLongitude(location.getLongitude());
                }
            }
        }

        // Runs after the location step on every path, so the common fields are always filled.
        applyCommonFields(request);

        return request;
    }

    private Location getLocation(StandardActivity activity) {
        // Delegates to the activity; the result may be null, which buildRequest checks before
        // using it.
        return activity.getLastKnownLocation(-9999);
    }

    private void applyCommonFields(SlidesHomeRequest request) {
        // With no stored id, the default "0" gives 0. A stored value that is not an integer makes
        // parseInt throw NumberFormatException, which fails the whole build.
        request.setGameUserId(Integer.parseInt(preferenceManager.getGameUserId("0")));
        request.setAppConfigCacheVersions(configurationsController.getAppConfigCacheVersions());
        request.setSlideStyleCacheVersions(preferenceManager.getSlideStyleCacheVersions());
    }


    @Override
    protected String getServicePath(Context context) {
        return "/Services/MobileApp/Slides/Home";
    }

    @Override
    protected int getQueryId() {
        return 1120;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<SlidesResponse>() {
        }.getType();
    }

    /**
     * Fills in the fields shared by the slide requests; used by subclasses.
     */
    protected void prepareRequest(SlidesHomeRequest request) {
        applyCommonFields(request);
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
