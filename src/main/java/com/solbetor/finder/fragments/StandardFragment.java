/*
 * Base for the app's fragments: on attach it caches the application, its image cache and the host
 * StandardActivity, and registers itself on the default EventBus, unregistering on detach.
 * onCreate hands any arguments to the onArgumentsReceived hook, and the host is set again in
 * onCreate and onActivityCreated. Subclasses supply shouldInterceptTouch and getScreenName, and
 * the convenience getters reach the search bar and handler through the stored host.
 */
package com.solbetor.finder.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.objects.models.events.DummyEvent;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.SearchBar;

import de.greenrobot.event.EventBus;

public abstract class StandardFragment extends Fragment {

    protected GBApplication application;
    protected ImageCache imageCache;
    protected StandardActivity standardActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        application = GBApplication.getInstance();
        imageCache = application.getImageCache();
        // The host must be a StandardActivity; any other context throws ClassCastException here.
        setStandardActivity((StandardActivity) context);
        // greenrobot EventBus refuses to register a class without a public onEvent method; the
        // DummyEvent handler below gives every subclass one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A subclass that calls super.onCreate first sees its arguments already handled by the
            // hook.
            onArgumentsReceived(getArguments());
        }
        setStandardActivity((StandardActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStandardActivity((StandardActivity) getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Unregistering before super.onDetach stops bus events from reaching a fragment without a
        // host.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onFragmentShown() {

    }

    protected void onArgumentsReceived(Bundle arguments) {

    }

    public void onFragmentHidden() {

    }

    public abstract boolean shouldInterceptTouch(View sourceView);

    public abstract String getScreenName();

    /* Convenience Methods */

    public SearchBar getSearchBar() {
        return getStandardActivity().getSearchBar();
    }

    /**
     * Valid only while a host is set; before onAttach, standardActivity is null and this throws.
     */
    public Handler getHandler() {
        return getStandardActivity().getHandler();
    }

    /**
     * Empty handler kept for the registration rule above.
     */
    public void onEvent(final DummyEvent ev){}

    public StandardActivity getStandardActivity() {
        return standardActivity;
    }

    public void setStandardActivity(StandardActivity standardActivity) {
        this.standardActivity = standardActivity;
    }
}
