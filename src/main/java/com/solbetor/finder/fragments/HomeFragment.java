package com.solbetor.finder.fragments;

/**
 * A fragment of the home screen, told when the screen's startup queries start and end.
 */
public abstract class HomeFragment extends StandardFragment {

    /**
     * Called when the startup queries begin; onQueryCompleted follows when they end.
     */
    public abstract void onQueryStarted();

    public abstract void onQueryCompleted();
}
