package com.solbetor.finder.screens.maps;

/**
 * The routing map is a screen of the larger app, opened through Intents.openRoutingMap; this
 * class holds the route mode that it opens in by default.
 */
public final class RoutingMapScreen {

    /**
     * The routing map opens in this mode when no other is asked for.
     */
    public static final int DEFAULT_ROUTE_MODE = 0;

    /**
     * Holds a constant only and is never made.
     */
    private RoutingMapScreen() {
    }
}
