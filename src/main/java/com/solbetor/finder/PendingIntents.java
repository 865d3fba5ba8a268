package com.solbetor.finder;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Optional;
import com.solbetor.finder.screens.StandardActivity;

/**
 * The intents of Intents, kept to be sent later, once a permission that they need is granted.
 */
public class PendingIntents {

    private final StandardActivity activity;
    private final Intents intents;

    public PendingIntents(StandardActivity activity) {
        this.activity = activity;
        this.intents = new Intents(activity);
    }

    private PendingIntent create(int requestCode, Intent intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent;
        // FLAG_IMMUTABLE stops its sender from filling any in.
        return PendingIntent.getActivity(activity, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The near-me map, which centres on the device.
     */
    public PendingIntent forNearMeMap(LatLngBounds mapArea) {
        return forNearMeMapAt(null, mapArea);
    }

    /**
     * The near-me map centred on the location, when there is one, and showing the area, when
     * there is one.
     */
    public PendingIntent forNearMeMapAt(Location location, LatLngBounds mapArea) {
        Intent intent = location != null
                ? intents.mapIntent(location.getLatitude(), location.getLongitude(), 13, activity.getSearchParameters(), false)
                : intents.mapIntent(13, activity.getSearchParameters(), false);
        if (mapArea != null) {
            // Order: south-west latitude and longitude, then north-east latitude and longitude.
            intent.putExtra("map_area", new double[]{mapArea.southwest.latitude, mapArea.southwest.longitude,
                    mapArea.northeast.latitude, mapArea.northeast.longitude});
        }
        // Both near-me variants use code 1 with the same action, so the latest call's extras
        // replace those of any earlier one still pending.
        return create(1, intent);
    }

    public PendingIntent forCheckIn() {
        // Codes 1 to 4 give each kind a pending intent of its own.
        return create(2, intents.checkInStationsIntent());
    }

    public PendingIntent forCamera(Optional<String> tag) {
        return create(3, intents.cameraIntent(tag));
    }

    public PendingIntent forNearbyStations() {
        return create(4, intents.nearbyStationsIntent());
    }
}
