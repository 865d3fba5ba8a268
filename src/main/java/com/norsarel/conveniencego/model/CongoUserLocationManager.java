package com.norsarel.conveniencego.model;

import android.content.Context;

/**
 * Holder of the user's location for the SDK, one per process.
 */
public class CongoUserLocationManager {

    private static CongoUserLocationManager instance;

    /**
     * The context is not kept; every caller gets the first instance made.
     */
    public static synchronized CongoUserLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new CongoUserLocationManager();
        }
        return instance;
    }
}
