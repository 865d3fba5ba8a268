/*
 * Builds the request for one slides screen, identified by the constructor's screenId. buildRequest
 * creates a SlidesScreenRequest, and populateRequest fills it with the home query's game user id
 * and cache versions plus the screen id, stored account credentials, and the display width, height
 * and type read from the context. It derives directly from BaseQuery, not SlidesHomeQuery, so it
 * sends no location. The reply is parsed as SlidesScreenResponse.
 */
package com.solbetor.finder.queries.slides;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SlidesScreenRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesScreenResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.GBSecurityUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SlidesScreenQuery extends BaseQuery {
    private ConfigurationsController configurationsController;
    /**
     * The -1 initializer is always overwritten by the constructor, so the value sent is whatever
     * the caller passed.
     */
    private int screenId = -1;
    private final GBPreferenceManager preferenceManager;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public SlidesScreenQuery(Context context, QueryCallback callback, int screenId) {
        super(context, callback);
        this.screenId = screenId;
        this.preferenceManager = new GBPreferenceManager(context);
        this.configurationsController = new ConfigurationsController();
    }

    protected SlidesScreenRequest buildRequest() {
        SlidesScreenRequest request = new SlidesScreenRequest(context);
        populateRequest(request);
        return request;
    }

    private void populateRequest(SlidesScreenRequest request) {
        // Same rule as the home query: a missing id becomes 0, and a non-numeric stored id throws
        // NumberFormatException.
        request.setGameUserId(Integer.parseInt(preferenceManager.getGameUserId("0")));
        request.setAppConfigCacheVersions(configurationsController.getAppConfigCacheVersions());
        request.setSlideStyleCacheVersions(preferenceManager.getSlideStyleCacheVersions());
        request.setScreenId(screenId);
        request.setAccountNumber(preferenceManager.getAccountNumber());
        // Credentials are read from preferences each time a request is built, so a later change in
        // stored values shows up in the next request.
        request.setPassword(getRequestPassword());
        request.setPassword2(preferenceManager.getPassword2());
        // Display values are taken from the context at build time rather than cached in the query.
        request.setWidth(DisplayUtils.getScreenWidth(context));
        request.setHeight(DisplayUtils.getScreenHeight(context));
        request.setDisplayType(DisplayUtils.getDisplayType(context));
    }


    // login type 2 sends the upper-cased hash of the stored password
    private String getRequestPassword() {
        String password = this.preferenceManager.getPassword();

        // For any other login type, or when the stored password is empty, the stored value is sent
        // exactly as read, without hashing.
        if (preferenceManager.getLoginType() == 2 && !ValidationUtils.isEmpty(password)) {
            password = GBSecurityUtils.hash(password).toUpperCase();
        }

        return password;
    }

    @Override
    protected String getServicePath(Context context) {
        return "/Services/MobileApp/Slides/Screen";
    }

    @Override
    protected int getQueryId() {
        // Two digit-only strings are joined and then parsed, so this never throws and the id is
        // constant.
        return Integer.valueOf("44440" + "021");
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<SlidesScreenResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
