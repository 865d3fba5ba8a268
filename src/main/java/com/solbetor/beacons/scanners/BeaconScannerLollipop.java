/*
 * Scans for Bluetooth LE advertisements with the BluetoothLeScanner API from Lollipop onward.
 * startScan picks low-latency or low-power settings from the phase. One ScanCallback instance is
 * registered on start and passed again on stop, so the platform can match the registration. Each
 * result, single or batched, becomes a beacon for the listener, which is then told the scan is
 * done. A failed scan only reports done.
 */
package com.solbetor.beacons.scanners;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.util.Log;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.entities.GbisBeaconFactory;
import com.solbetor.beacons.interfaces.IBeaconScanner;
import com.solbetor.beacons.interfaces.IBeaconScannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements scanning mechanism commodity for BLE API
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BeaconScannerLollipop implements IBeaconScanner {
    private List<ScanFilter> scanFilters;
    private BluetoothLeScanner leScanner;
    private IBeaconScannerListener listener;

    private long lastScanTime = 0;

    public BeaconScannerLollipop(IBeaconScannerListener listener) {
        this.listener = listener;
        this.scanFilters = new ArrayList<>();
        Log.d(getClass().getSimpleName(), "Lollipop Scanning");
    }

    /**
     * @see IBeaconScanner#startScan
     */
    @Override
    public void startScan(int phase) {
        // The scanner is fetched again on every start. The platform returns null when Bluetooth is
        // off, and the service then stops itself.
        leScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (leScanner == null) {
            listener.asService().stopSelf();
        } else {
            try {
                // scanFilters stays empty, so the platform filters nothing and the service's
                // allowed-UUID check decides which beacons are kept.
                leScanner.startScan(scanFilters, buildSettings(phase), scanCallback);
            } catch (IllegalStateException ex) {
                Log.e(getClass().getSimpleName(), "Cannot start BLE scan. Unexpected NPE.");
            }
        }
    }

    private ScanSettings buildSettings(int phase) {
        ScanSettings settings;
        // The service passes 1 in the foreground and 2 otherwise, so the foreground gets
        // SCAN_MODE_LOW_LATENCY and any other value gets SCAN_MODE_LOW_POWER.
        switch (phase) {
            case 1:
                settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
                break;
            default:
                settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                        .build();
                break;
        }
        return settings;
    }

    /**
     * @see IBeaconScanner#stopScan
     */
    @Override
    public void stopScan() {
        if (leScanner != null && scanCallback != null) {
            try {
                // Flushing first hands results the controller is still batching to scanCallback
                // before the registration is removed, so readings from the closing window still
                // reach the listener.
                leScanner.flushPendingScanResults(scanCallback);
                leScanner.stopScan(scanCallback);
            } catch (IllegalStateException ex) {
                Log.e(getClass().getSimpleName(), "Cannot stop BLE scan. Unexpected NPE.");
            }
        }
    }

    /**
     * @see IBeaconScanner#usesWifiWorkaround
     */
    @Override
    public boolean usesWifiWorkaround() {
        // Always false, so the service never blocks a start for this scanner and keeps the
        // configured scan window without the 1000 ms minimum.
        return false;
    }

    /**
     * Sends the result for every detected beacon to the listener
     * {@link IBeaconScannerListener}.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            handleScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // Each batched result takes the same path as a single one, so onScanDone fires once
            // per result, not once per batch.
            for (ScanResult result : results) {
                handleScanResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // A failure only reports completion. Nothing retries, and the service's scanning flag
            // stays set until the next stop cycle clears it.
            listener.onScanDone();
        }
    };

    /**
     * Ask the listener {@link IBeaconScannerListener} to process
     * the received beacon
     * @param result result to process
     */
    private void handleScanResult(ScanResult result) {
        // The factory parses device, RSSI and raw record bytes. The listener then null-checks the
        // beacon and matches its UUID against the allowed list before the filter chain sees it.
        GbisBeacon beaconDetected = GbisBeaconFactory.createBeacon(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
        listener.onBeaconDetected(beaconDetected);
        listener.onScanDone();
    }
}
