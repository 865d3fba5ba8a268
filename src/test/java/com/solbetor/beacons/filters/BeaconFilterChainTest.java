/*
 * Feeds GbisBeacon readings into three beacon filters, each built with a number and a callback
 * that collects what it passes on into out. The tests check three behaviours. The time accumulator
 * emits once, then averages the readings gathered since that output. A repeated transition is
 * dropped. Hysteresis keeps the previous proximity until the distance passes a boundary.
 */
package com.solbetor.beacons.filters;

import static org.junit.Assert.assertEquals;

import com.solbetor.beacons.entities.GbisBeacon;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BeaconFilterChainTest {
    private final List<GbisBeacon> out = new ArrayList<>();

    /**
     * All readings share one UUID, major 1 and minor 2; only proximity, previous proximity,
     * distance and RSSI vary.
     */
    private static GbisBeacon beacon(int proximity, int previous, double distance, int rssi) {
        GbisBeacon beacon = new GbisBeacon("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", 1, 2, rssi, proximity, distance);
        beacon.setPreviousProximity(previous);
        return beacon;
    }

    @Test
    public void accumulatorAveragesTheBatchSinceTheLastFlush() throws InterruptedException {
        BeaconFilterTimeAccumulator accumulator = new BeaconFilterTimeAccumulator(3, out::add);
        accumulator.processBeacon(beacon(1, 0, 0.5, -60));
        accumulator.processBeacon(beacon(2, 0, 1.5, -70));
        accumulator.processBeacon(beacon(3, 0, 2.5, -71));
        // The first three readings yield a single output.
        assertEquals(1, out.size());

        // The 1.6 s real-time pause lets the next reading produce the second output.
        Thread.sleep(1600);
        accumulator.processBeacon(beacon(2, 0, 1.1, -72));
        assertEquals(2, out.size());
        assertEquals(2, out.get(1).getProximity());
        // The second output averages the readings after the first: distances 1.5, 2.5 and 1.1 give
        // 5.1 / 3 = 1.7, RSSI -70, -71 and -72 give -71, and proximities 2, 3 and 2 come out as 2.
        assertEquals(1.7, out.get(1).getDistance(), 1e-9);
        assertEquals(-71, out.get(1).getRssi());
    }

    @Test
    public void duplicateTransitionIsDroppedInsideItsWindow() {
        BeaconFilterTransitionDuplicated filter = new BeaconFilterTransitionDuplicated(3, out::add);
        filter.processBeacon(beacon(2, 1, 1.5, -70));
        // The same 1-to-2 transition again is dropped, while the 2-to-3 one passes, leaving two
        // outputs.
        filter.processBeacon(beacon(2, 1, 1.5, -70));
        filter.processBeacon(beacon(3, 2, 3.5, -75));
        assertEquals(2, out.size());
        assertEquals(3, out.get(1).getProximity());
    }

    @Test
    public void hysteresisKeepsProximityUntilTheDistancePassesTheBoundary() {
        BeaconFilterProximityHysteresis filter = new BeaconFilterProximityHysteresis(1, out::add);
        filter.processBeacon(beacon(2, 1, 1.1, -70));
        filter.processBeacon(beacon(2, 1, 1.2, -70));
        filter.processBeacon(beacon(2, 3, 1.8, -70));
        filter.processBeacon(beacon(2, 3, 1.6, -70));
        // The outputs are 1, 2, 3, 2. From previous proximity 1 the reading stays at 1 at distance
        // 1.1 and moves to 2 at 1.2. From previous 3 it stays at 3 at 1.8 and moves to 2 at 1.6.
        assertEquals(1, out.get(0).getProximity());
        assertEquals(2, out.get(1).getProximity());
        assertEquals(3, out.get(2).getProximity());
        assertEquals(2, out.get(3).getProximity());
    }
}
