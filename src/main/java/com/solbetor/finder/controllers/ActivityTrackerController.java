package com.solbetor.finder.controllers;

/**
 * The app's tracker of its screens, one for the app; the slide screens hold it and call none of
 * its members.
 */
public class ActivityTrackerController {

    /**
     * Made when the class loads, so getInstance needs no lock and never returns null.
     */
    private static final ActivityTrackerController instance = new ActivityTrackerController();

    public static ActivityTrackerController getInstance() {
        return instance;
    }
}
