/*
 * Gives callers one shared manager, made on the first getInstance call, which hands each requester
 * its own new HttpRequestController.
 */
package com.solbetor.finder.application;

import com.solbetor.finder.controllers.HttpRequestController;

/**
 * Hands out the HTTP controller that a query sends its request with.
 */
public class SFHttpManager {

    private static SFHttpManager instance;

    public interface HttpManagerListener {
        void onControllerReady(HttpRequestController httpController);
    }

    /**
     * Synchronized so that two threads making the first call at once still end up with one
     * instance.
     */
    public static synchronized SFHttpManager getInstance() {
        if (instance == null) {
            instance = new SFHttpManager();
        }
        return instance;
    }

    public void requestController(HttpManagerListener listener) {
        // The listener runs at once on the caller's thread, before requestController returns.
        listener.onControllerReady(new HttpRequestController());
    }
}
