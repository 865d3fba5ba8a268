package com.solbetor.beacons.interfaces;

import com.solbetor.beacons.entities.GbisBeacon;

/**
 * Receives the beacons that passed the whole filter chain.
 */
public interface IBeaconsFilterListener {

    /**
     * Called once for each beacon that a chain lets through; a dropped beacon brings no call.
     */
    void onFilteredBeacon(GbisBeacon beacon);
}
