package com.solbetor.beacons.filters;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.interfaces.IBeaconsFilterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the first filter of the chain. This one is responsible for
 * degenerate data, avoiding every single transmission passing, and averaging
 * correlated ones.
 */
public class BeaconFilterTimeAccumulator extends BaseBeaconFilter {
    private final long intervalMs;
    private final BeaconFilterTransitionDuplicated transitionFilter;
    /**
     * Starts at 0, so the first beacon after construction is flushed at once as a batch of one.
     */
    private long lastEmitTime;

    private List<GbisBeacon> pendingBeacons;

    /**
     * Instantiates a beacon filter time accumulator.
     *
     * @param batteryLevel  battery level to adjust algorythm with
     * @param listener      the listener to propagate filtered beacons to
     */
    public BeaconFilterTimeAccumulator(int batteryLevel, IBeaconsFilterListener listener) {
        super();
        intervalMs = computeInterval(batteryLevel);
        pendingBeacons = new ArrayList<>();
        transitionFilter = new BeaconFilterTransitionDuplicated(batteryLevel, listener);
    }

    /**
     * Adds a beacon to be accumulated.
     * Checks if the accumulated time interval has been reached
     * within the current subset, if so, process a whole accumulated subset
     *
     * @param beacon     beacon to accumulate
     */
    @Override
    protected void processBeacon(GbisBeacon beacon) {
        if (pendingBeacons == null) {
            pendingBeacons = new ArrayList<>();
        }

        pendingBeacons.add(beacon);

        flushIfDue();
    }

    /**
     * Returns the accumulated interval for the given battery level
     *
     * @return an interval in milliseconds
     */
    private long computeInterval(int batteryLevel) {
        // Battery level 1 waits longest (6000 ms), level 3 shortest (1500 ms), every other level
        // 3000 ms.
        switch (batteryLevel) {
            case 1:
                return 6000;
            case 3:
                return 1500;
            default:
                return 3000;
        }
    }

    /**
     * Processes the whole subset if the current time is over the configured interval.
     * Averages proximity, distance and rssi over the set.
     */
    private void flushIfDue() {
        long now = System.currentTimeMillis();
        if (now - lastEmitTime >= intervalMs) {
            // The snapshot holds exactly the beacons being averaged, so removeAll drops only those
            // from the pending list.
            List<GbisBeacon> beacons = new ArrayList<>(pendingBeacons);

            long batchSize = beacons.size();
            // The batch is never empty, because a beacon was added just before. Identity fields
            // come from the first beacon; only proximity, distance and rssi are averaged.
            GbisBeacon accumulated = beacons.get(0);
            double distanceSum = 0;
            double rssiSum = 0;
            double proximitySum = 0;

            for (GbisBeacon foundBeacon : beacons) {
                proximitySum += foundBeacon.getProximity();
                distanceSum += foundBeacon.getDistance();
                rssiSum += foundBeacon.getRssi();
            }

            proximitySum = proximitySum / batchSize;
            distanceSum = distanceSum / batchSize;
            rssiSum = rssiSum / batchSize;

            GbisBeacon beacon = new GbisBeacon(accumulated);
            // Casts truncate toward zero: proximities 1, 2, 2 average 1.67 and give 1; rssi -70
            // and -71 average -70.5 and give -70.
            beacon.setProximity((int) proximitySum);
            beacon.setDistance(distanceSum);
            beacon.setRssi((int) rssiSum);

            // The next batch is timed from this flush, not from the arrival of its first beacon.
            lastEmitTime = now;

            pendingBeacons.removeAll(beacons);
            forwardBeacon(beacon);
        }
    }

    /**
     * Pass through accumulated beacon subset
     *
     * @param beacon accumulated set result
     */
    @Override
    protected void forwardBeacon(GbisBeacon beacon) {
        // Calls the next filter directly, so the whole chain runs on the thread that delivered the
        // beacon.
        transitionFilter.processBeacon(beacon);
    }
}
