/*
 * Opens the map at the activity's last known location, together with its current search
 * parameters; when getLastLocation returns null, nothing happens.
 */
package com.solbetor.finder.controllers.commands;

import android.location.Location;

import com.solbetor.finder.Intents;
import com.solbetor.finder.screens.StandardActivity;

public class NearMeMapController {

    private StandardActivity activity;

    public NearMeMapController(StandardActivity activity){
        this.activity = activity;
    }

    public void openNearMeMap(){

        Location location = activity.getLastLocation(-9999);
        if (location != null){
            Intents intents = new Intents(activity);
            intents.openMap(location.getLatitude(),location.getLongitude(), 13, activity.getSearchParameters(), false);
        }

    }

}
