/*
 * Builds and sends a configurations request, then saves the returned configurations before passing
 * the response on. buildInitRequest extends the base init request: it turns configurations on, and
 * turns slides on only when slides are already cached in the database or preferences. It also sets
 * the language code and lists the configuration types to fetch. createRequest and buildRequest
 * both return a freshly built request. deliverResponse checks the response, saves configurations
 * and slide templates on a low-priority background thread, and only then hands the response to the
 * superclass.
 */
package com.solbetor.finder.queries.configurations;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.InitRequest;
import com.solbetor.finder.entities.queries.requests.SlidesHomeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.ConfigurationsResponse;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.InitQuery;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ConfigurationsQuery extends InitQuery {

    @Override
    protected BaseRequest createRequest() {
        // Each call builds a new request, so preference or cache changes made since the last call
        // are picked up.
        return (buildInitRequest());
    }

    @Override
    protected SlidesHomeRequest buildRequest() {
        return (buildInitRequest());
    }

	public ConfigurationsQuery(Context context, QueryCallback callback) {
		super(context, callback);
	}

	@Override
    protected InitRequest buildInitRequest() {
        InitRequest request = super.buildInitRequest();
        request.getAppConfigCacheVersions().setIncludeConfigurations(true);
        // Slides are requested only if some are already stored locally, as decided by
        // shouldIncludeSlides.
        request.getAppConfigCacheVersions().setIncludeSlides(shouldIncludeSlides());
        request.setLanguageCode(new GBPreferenceManager(context).getLanguageCode());

        // Type 2 is always requested, and type 1 only when the strings version in the request is
        // above zero. A strings version of 0 sends [2], while a version of 3 sends [1, 2].
        ArrayList<Integer> configurationTypes = new ArrayList<Integer>();
        if (request.getAppConfigCacheVersions().getStrings() > 0) {
            configurationTypes.add(1);
        }
        configurationTypes.add(2);
		request.getAppConfigCacheVersions().setConfigurationTypesList(configurationTypes);
		return request;
	}

    @Override
    protected String getServicePath(Context context) {
        return "/Services/MobileApp/Configurations/GetAll";
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<ConfigurationsResponse>() {}.getType();
    }

    @Override
    public void deliverResponse(final BaseResponse<? extends BasePayload> response) {
        // A null response, a missing payload or a response of another class fails the query with
        // the same id that getQueryId returns. This happens on the calling thread, and no save
        // thread is started.
        if (response == null || response.getPayload() == null || !(response instanceof ConfigurationsResponse)) {
            callback.onQueryFailure(10123, response);
            return;
        }
        // Saving runs off the calling thread at minimum priority. super.deliverResponse is called
        // from that same thread only after both saves finish, so anything it triggers runs after
        // the data is stored and on the background thread.
        Thread saveStylesThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MobileAppConfigurations configurations = ((ConfigurationsResponse) response).getPayload();
                ConfigurationsQuery.this.configurationsController.saveConfigurations(configurations, -1);
                if (!ListUtils.isNullOrEmpty(configurations.getSlideStyles())) {
                    // The slide-template version comes from the first slide style only. With a
                    // null or empty style list, no templates are saved.
                    int version = configurations.getSlideStyles().get(0).getVersion();
                    ConfigurationsQuery.this.configurationsController.saveSlideTemplates(version, configurations.getSlideTemplateIds(), ConfigurationsQuery.this.preferences);
                }
                ConfigurationsQuery.super.deliverResponse(response);
            }
        });
        saveStylesThread.setPriority(Thread.MIN_PRIORITY);
        saveStylesThread.start();
    }

    @Override
    protected int getQueryId() {
        return 10123;
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String formatDateOfBirth() {
        // The empty string sends no date of birth.
        return ("");
    }

    @Override
    public boolean isRequestIncomplete() {
        return false;
    }

    @Override
    protected boolean shouldResetRequestToken() {
        return false;
    }

    @Override
    protected int getLocationTimeout() {
        return 0;
    }

    /**
     * True when either the database slide lookup or the preference-cached slide list is non-empty.
     * Both sources are read fresh on each call.
     */
    private boolean shouldIncludeSlides() {
        DbWrapper db = GBApplication.getInstance().getDbWrapper();
        GBPreferenceManager preferences = new GBPreferenceManager(context);
        return ListUtils.isNotEmpty(AppSettings.getSlides(db, -1)) || ListUtils.isNotEmpty(preferences.getCachedSlides());
    }
}
