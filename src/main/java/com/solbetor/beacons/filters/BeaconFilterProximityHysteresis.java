package com.solbetor.beacons.filters;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.interfaces.IBeaconsFilterListener;

/**
 * This filter is responsible for managing inconsistent results from the transmitter,
 * and smoothing them back to reliable data so that other components relying on this
 * don't get "near-flickering" results.
 */
public class BeaconFilterProximityHysteresis extends BaseBeaconFilter {
    /**
     * Fraction applied around the 1 m and 2 m proximity boundaries: 0.5 for battery level 3, 0.15
     * for level 1, 0.25 otherwise.
     */
    private final double tolerance;
    private final IBeaconsFilterListener listener;

    public BeaconFilterProximityHysteresis(int batteryLevel, IBeaconsFilterListener listener) {
        super();
        tolerance = computeTolerance(batteryLevel);
        this.listener = listener;
    }

    /**
     * Adjust proximity based on the rssi distance and the rssi event prior to this one.
     * The wider our tolerance, the more continuous data we need to receive before we shift proximity.
     *
     * @param beacon     beacon to test
     */
    @Override
    protected void processBeacon(GbisBeacon beacon) {
        int currentProximity = computeProximityLevel(beacon);
        // The adjusted proximity goes on a new GbisBeacon built from the input, so setProximity is
        // never called on the incoming beacon.
        GbisBeacon newBeacon = new GbisBeacon(beacon);
        newBeacon.setProximity(currentProximity);
        forwardBeacon(newBeacon);
    }

    /**
     * Returns the tolerance value for the given battery level
     *
     * @return a tolerance value
     */
    private double computeTolerance(int batteryLevel) {
        switch (batteryLevel) {
            case 3:
                return 0.5d;
            case 1:
                return 0.15d;
            default:
                return 0.25d;
        }
    }

    /**
     * Pass the beacon to next filter within the chain
     *
     * @param beacon     beacon to pass
     */
    @Override
    protected void forwardBeacon(GbisBeacon beacon) {
        listener.onFilteredBeacon(beacon);
    }

    private int computeProximityLevel(GbisBeacon beacon) {
        int value = beacon.getProximity();
        int previousValue = beacon.getPreviousProximity();

        // Without a previous proximity, or with no change, there is no transition to smooth, and 0
        // passes through as is.
        if (previousValue == 0 || previousValue == value || value == 0) {
            // We need to have a previous rssi event to compare to
            // We never smooth the unknown proximity (0)
            return value;
        }

        if (value < previousValue) {
            // SCENARIO: The proximity value dropped below the previous one
            //
            // On top of the hysteresis tolerance threshold we need to make sure
            // the distance goes under the tolerance range to not get into flickering state
            switch (value) {
                // With tolerance 0.25, a drop to 1 is kept only below 0.75 m; otherwise it is
                // reported as 2.
                case 1:
                    return (beacon.getDistance() < 1.0d * (1.0d - tolerance)) ?
                            1 :
                            2;
                case 2:
                    // With tolerance 0.25, a drop to 2 is kept only below 1.5 m; otherwise it is
                    // reported as 3.
                    return (beacon.getDistance() < 2.0d * (1.0d - tolerance)) ?
                            2 :
                            3;
            }
        } else if (value > previousValue) {
            // SCENARIO: The proximity value rose above the previous one
            //
            // On top of the hysteresis tolerance threshold we need to make sure
            // the distance goes over the tolerance range to not get into flickering state
            switch (value) {
                case 2:
                    // With tolerance 0.25, a rise to 2 needs more than 1.25 m; otherwise it stays
                    // at 1.
                    return (beacon.getDistance() > 1.0d * (1.0d + tolerance)) ?
                            2 :
                            1;
                case 3:
                    // With tolerance 0.25, a rise to 3 needs more than 2.5 m; otherwise it stays
                    // at 2.
                    return (beacon.getDistance() > 2.0d * (1.0d + tolerance)) ?
                            3 :
                            2;
            }
        }

        // Values outside the handled transitions are passed through unchanged
        return value;
    }
}
