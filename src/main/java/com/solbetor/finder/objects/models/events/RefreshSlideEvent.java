package com.solbetor.finder.objects.models.events;

import android.app.Activity;

/**
 * Asks the slides of the source activity to load one slide again, and to scroll to it if asked.
 */
public class RefreshSlideEvent {
    /**
     * Only the slides of this activity act on the event. Holding the activity keeps it reachable
     * for as long as the event is.
     */
    private final Activity sourceActivity;
    private final int scheduleId;
    private final boolean scrollTo;

    public RefreshSlideEvent(Activity sourceActivity, int scheduleId, boolean scrollTo) {
        this.sourceActivity = sourceActivity;
        this.scheduleId = scheduleId;
        this.scrollTo = scrollTo;
    }

    public Activity getSourceActivity() {
        return sourceActivity;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public boolean shouldScrollTo() {
        return scrollTo;
    }
}
