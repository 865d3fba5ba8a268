package com.solbetor.beacons.entities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Works around the Android 4.4 Bluetooth stack crash that follows LE scans seeing
 * too many distinct devices: past the limit, Bluetooth is turned off and on again.
 */
public class BluetoothCrashResolver {
    /**
     * Distinct device addresses the 4.4 stack takes before it crashes, with some margin.
     */
    private static final int MAX_DISTINCT_DEVICES = 1990;

    private final Context context;
    private final Set<String> seenAddresses = new HashSet<>();
    private boolean recovering;

    public BluetoothCrashResolver(Context context) {
        this.context = context;
    }

    /**
     * Starts following the Bluetooth state, to turn it back on after a recovery.
     */
    public void start() {
        // Without this receiver, Bluetooth stays off after a recovery disables it.
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Counts the device of a scan result, and cycles Bluetooth once the limit is passed.
     *
     * @param device   device just seen
     * @param callback scan callback to stop before Bluetooth is turned off
     */
    public void notifyScan(BluetoothDevice device, BluetoothAdapter.LeScanCallback callback) {
        // A set, so a device seen again counts once.
        seenAddresses.add(device.getAddress());
        // The check uses >, so recovery starts at the 1991st distinct address. During a recovery,
        // scans only add to the set.
        if (!recovering && seenAddresses.size() > MAX_DISTINCT_DEVICES) {
            Log.w(getClass().getSimpleName(), "Too many devices seen, restarting Bluetooth");
            // Set before disable(), so the STATE_OFF broadcast that follows turns Bluetooth back
            // on.
            recovering = true;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.stopLeScan(callback);
            adapter.disable();
        }
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Only a cycle started here is undone. Bluetooth turned off any other way stays off.
            if (state == BluetoothAdapter.STATE_OFF && recovering) {
                BluetoothAdapter.getDefaultAdapter().enable();
            } else if (state == BluetoothAdapter.STATE_ON) {
                // The stack starts counting afresh each time Bluetooth comes on.
                seenAddresses.clear();
                // Any switch-on ends a recovery, whoever turned Bluetooth on.
                recovering = false;
            }
        }
    };
}
