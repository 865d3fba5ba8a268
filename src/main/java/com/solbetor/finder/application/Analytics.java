package com.solbetor.finder.application;

import android.view.View;

import com.solbetor.finder.R;
import com.solbetor.finder.utils.LogUtils;

/**
 * The app's own event recorder: events go to the log, as no analytics service is reachable.
 * A view is tagged with the name that its events are recorded under.
 */
public class Analytics {

    public static void setTrackingName(View view, String action, String name) {
        // Stored under its own id, so the view's other tags are kept; action and name join with no
        // separator, so "Tap" and "Home" give "TapHome".
        view.setTag(R.id.tracking_name, action + name);
    }

    public static void tagView(View view, String action, String name) {
        setTrackingName(view, action, name);
    }

    /**
     * Tags the view and records the action at once.
     */
    public static void trackAction(View view, String action, String name) {
        setTrackingName(view, action, name);
        // The event name is the same text as the tag.
        GBApplication.getInstance().getAnalytics().trackEvent(action + name);
    }

    public void trackEvent(String event) {
        LogUtils.logInfo("Analytics", event);
    }
}
