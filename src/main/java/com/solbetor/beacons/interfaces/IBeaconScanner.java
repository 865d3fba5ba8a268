package com.solbetor.beacons.interfaces;

/**
 * A BLE scanner that reports the beacons it sees to an {@link IBeaconScannerListener}.
 */
public interface IBeaconScanner {

    /**
     * Starts scanning.
     *
     * @param phase 1 scans at low latency (foreground), any other value at low power
     */
    void startScan(int phase);

    /**
     * Stops the running scan, if any.
     */
    void stopScan();

    /**
     * Returns true when scans must be skipped to keep wi-fi working (API 19 or lower on wi-fi).
     */
    boolean usesWifiWorkaround();
}
