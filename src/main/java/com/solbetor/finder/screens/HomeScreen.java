package com.solbetor.finder.screens;

import android.os.Bundle;
import android.view.View;

import com.solbetor.finder.controllers.cache.HomeSlidesPreloader;
import com.solbetor.finder.controllers.cache.PreloadCacheController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.fragments.SlideFragment;
import com.solbetor.finder.objects.models.events.InitSlidesEvent;
import com.solbetor.finder.queries.InitQuery;
import com.solbetor.finder.queries.configurations.ConfigurationsQuery;

import de.greenrobot.event.EventBus;

/**
 * The app's first screen: it preloads the home images and runs the startup queries, init and then
 * the configurations, after which its slide fragment loads the slides of the home screen.
 */
public class HomeScreen extends StandardActivity {

    /** The web API's id of the home screen's slides. */
    public static final int SCREEN_ID = 1;

    private SlideFragment slideFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PreloadCacheController(getGBApplication().getImageCache())
                .runPreload(new HomeSlidesPreloader(getGBApplication().getImageCache(), this));
        slideFragment = new SlideFragment();
        slideFragment.setScreenId(SCREEN_ID);
        // A container made in code has no id, and the fragment transaction needs one to find where
        // to add the fragment.
        container.setId(View.generateViewId());
        getSupportFragmentManager().beginTransaction().add(container.getId(), slideFragment).commit();
        // The slide fragment waits from here until the configurations query ends, which is when it
        // is told the query completed.
        slideFragment.onQueryStarted();
        new InitQuery(this, this).execute();
    }

    @Override
    public void onQuerySuccess(int queryId, BaseResponse<? extends BasePayload> response) {
        // The base hides the loading dialog before either query is handled.
        super.onQuerySuccess(queryId, response);
        // The init outcome is cast to InitResponse and kept by the application. Only then is the
        // configurations query started, so configurations always follow init.
        if (queryId == 25) {
            getGBApplication().tokenResponse = (InitResponse) response;
            new ConfigurationsQuery(this, this).execute();
        } else if (queryId == 10123) {
            slideFragment.onQueryCompleted();
            EventBus.getDefault().post(new InitSlidesEvent());
        }
    }

    /** A failed init or configurations query shows its message, as the slide fragment's do. */
    @Override
    public void onQueryFailure(int queryId, BaseResponse<? extends BasePayload> response) {
        super.onQueryFailure(queryId, response);
        ToastFactory.showToast(this, response.getMessage());
    }
}
