package com.solbetor.finder.objects.models.events;

import java.util.List;

/**
 * Asks for the slides that depend on the given schedule ids to be loaded again.
 */
public class RefreshListOfSlidesEvent {
    /**
     * The list is kept as passed, not copied, so later changes to it show here.
     */
    private final List<Integer> scheduleIds;

    public RefreshListOfSlidesEvent(List<Integer> scheduleIds) {
        this.scheduleIds = scheduleIds;
    }

    public List<Integer> getScheduleIds() {
        return scheduleIds;
    }
}
