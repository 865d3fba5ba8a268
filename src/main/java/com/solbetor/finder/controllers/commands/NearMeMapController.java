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

        // No map is opened when there is no last location; the call then does nothing.
        Location l = activity.getLastLocation(-9999);
        if (l != null){
            Intents i = new Intents(activity);
            // 13 is the zoom level passed to the map, centred on the last location.
            i.openMap(l.getLatitude(),l.getLongitude(), 13, activity.getSearchParameters(), false);
        }

    }

}
