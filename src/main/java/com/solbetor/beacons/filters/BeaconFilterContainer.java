package com.solbetor.beacons.filters;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.interfaces.IBeaconsFilterListener;
import com.solbetor.beacons.services.SharedBeaconsDetectorService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one filter chain per beacon (uuid, major, minor), starting at the
 * {@link BeaconFilterTimeAccumulator}, and hands the filtered beacons to the service.
 */
public class BeaconFilterContainer implements IBeaconsFilterListener {
    private final Context context;
    private final SharedBeaconsDetectorService service;
    private final Map<String, BaseBeaconFilter> chains = new HashMap<>();
    /**
     * The proximity last reported to the service, per beacon.
     */
    private final Map<String, Integer> lastProximities = new HashMap<>();

    public BeaconFilterContainer(Context context, SharedBeaconsDetectorService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Runs a detected beacon through its chain, after setting its previous proximity
     * to the one last reported for it.
     *
     * @param beacon beacon to filter
     */
    public void process(GbisBeacon beacon) {
        String key = beaconKey(beacon);
        Integer previous = lastProximities.get(key);
        // 0 for a beacon that has not been reported yet, or not since the last clear.
        beacon.setPreviousProximity(previous == null ? 0 : previous);

        BaseBeaconFilter chain = chains.get(key);
        if (chain == null) {
            // The battery level is read only here, so a chain keeps the level of its first beacon
            // until clear drops it.
            chain = new BeaconFilterTimeAccumulator(getBatteryLevel(), this);
            chains.put(key, chain);
        }
        chain.processBeacon(beacon);
    }

    @Override
    public void onFilteredBeacon(GbisBeacon beacon) {
        // Only beacons that pass the whole chain update the proximity that the next sighting is
        // compared with.
        lastProximities.put(beaconKey(beacon), beacon.getProximity());
        service.onBeaconAccepted(beacon);
    }

    /**
     * Drops every chain and the reported proximities.
     */
    public void clear() {
        chains.clear();
        lastProximities.clear();
    }

    private String beaconKey(GbisBeacon beacon) {
        return beacon.getUuid() + ":" + beacon.getMajor() + ":" + beacon.getMinor();
    }

    /**
     * Maps the battery charge to the filters' level: 1 at 20% or less, 3 above 80%,
     * 2 otherwise or when unknown.
     */
    private int getBatteryLevel() {
        // With a null receiver this registers nothing and only returns the last sticky battery
        // broadcast.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 2;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return 2;
        }
        // Integer percent: level 20 of scale 100 gives 20, and level 1 of scale 5 also gives 20;
        // both map to 1.
        int percent = level * 100 / scale;
        return percent <= 20 ? 1 : percent > 80 ? 3 : 2;
    }
}
