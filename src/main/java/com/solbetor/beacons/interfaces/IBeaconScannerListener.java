package com.solbetor.beacons.interfaces;

import android.app.Service;

import com.solbetor.beacons.entities.GbisBeacon;

/**
 * Receives the results of an {@link IBeaconScanner} and schedules its scans.
 */
public interface IBeaconScannerListener {

    /**
     * Called for every scan result, with null when it holds no beacon.
     */
    void onBeaconDetected(GbisBeacon beacon);

    void onScanDone();

    void cancelScheduledScans();

    void rescheduleScan();

    /**
     * Returns the service that runs the scans.
     */
    Service asService();
}
