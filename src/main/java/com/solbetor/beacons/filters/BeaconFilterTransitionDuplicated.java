package com.solbetor.beacons.filters;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.interfaces.IBeaconsFilterListener;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the second filter of the chain. This one is responsible for
 * duplicated boundary data, such as enter and exit events.
 */
public class BeaconFilterTransitionDuplicated extends BaseBeaconFilter {
    private final BeaconFilterProximityHysteresis hysteresisFilter;
    /**
     * One entry per distinct key. Entries are only replaced, never dropped, so the map grows with
     * the number of distinct keys seen.
     */
    private final Map<String, Long> lastSeenTimes = new HashMap<>();
    private final long windowMs;

    /**
     * Instantiates a duplicated transition filter.
     *
     * @param batteryLevel  battery level used to adjust window
     * @param listener      the listener to propagate filtered beacons to
     */
    public BeaconFilterTransitionDuplicated(int batteryLevel, IBeaconsFilterListener listener) {
        super();
        windowMs = computeWindow(batteryLevel);
        hysteresisFilter = new BeaconFilterProximityHysteresis(batteryLevel, listener);
    }


    /**
     * Lets the beacon pass only if the same identifier and transition
     * has not been seen within the time window, storing the time of
     * every accepted one for the next check.
     *
     *@param beacon     beacon to test for acceptance
     */
    @Override
    protected void processBeacon(GbisBeacon beacon) {
        long now = System.currentTimeMillis();
        String key = beaconKey(beacon);
        Long lastSeenTime = lastSeenTimes.get(key);

        // Strictly greater: a repeat exactly windowMs later is still dropped. Dropped beacons do
        // not refresh the time, so the window runs from the last accepted one.
        if (lastSeenTime == null || (now - lastSeenTime > windowMs)) {
            lastSeenTimes.remove(key);
            lastSeenTimes.put(key, now);
            forwardBeacon(beacon);
        }
    }

    /**
     * Returns the duplicate suppression window for the given battery level
     *
     * @return an interval in milliseconds
     */
    private long computeWindow(int batteryLevel) {
        // Battery level 1 suppresses for 90 s, level 3 for 30 s, every other level for 60 s.
        switch (batteryLevel) {
            case 1:
                return 90000;
            case 3:
                return 30000;
            default:
                return 60000;
        }
    }

    /**
     * Generates a string key based on the Beacon identifier and transition aspects,
     * such as previous proximity, and present proximity
     *
     * @param beacon Beacon to generate key for
     *
     * @return a unique key for the identifier and transition
     */
    private String beaconKey(GbisBeacon beacon) {
        // Both proximities are part of the key, so a new transition for the same beacon passes
        // even inside the window.
        return beacon.getUuid() +
                beacon.getMajor() +
                beacon.getMinor() +
                beacon.getProximity() +
                beacon.getPreviousProximity();
    }

    /**
     * Pass the beacon to next filter within the chain
     *
     * @param beacon     beacon to pass
     */
    @Override
    protected void forwardBeacon(GbisBeacon beacon) {
        hysteresisFilter.processBeacon(beacon);
    }
}
