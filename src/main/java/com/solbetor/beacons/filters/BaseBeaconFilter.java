package com.solbetor.beacons.filters;

import com.solbetor.beacons.entities.GbisBeacon;

/**
 * A link of the beacon filter chain: it processes a beacon and forwards what it lets
 * through to the next link.
 */
public abstract class BaseBeaconFilter {

    /**
     * Takes a beacon in, forwarding it (or a beacon derived from it) when it passes.
     *
     * @param beacon beacon to process
     */
    protected abstract void processBeacon(GbisBeacon beacon);

    /**
     * Hands a beacon on to the next filter or listener.
     *
     * @param beacon beacon to pass
     */
    protected abstract void forwardBeacon(GbisBeacon beacon);
}
