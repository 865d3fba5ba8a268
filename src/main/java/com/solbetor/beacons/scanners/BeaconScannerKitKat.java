/*
 * Scans for Bluetooth LE advertisements with the adapter's callback-based API, used before
 * Lollipop. Construction finds the adapter and starts a crash resolver. The service then calls
 * startScan and stopScan. Each advertisement reaches onLeScan, becomes a beacon and goes to the
 * listener. Stopping a scan also makes the listener rebuild its start and stop schedule.
 */
package com.solbetor.beacons.scanners;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.solbetor.beacons.entities.BluetoothCrashResolver;
import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.entities.GbisBeaconFactory;
import com.solbetor.beacons.interfaces.IBeaconScanner;
import com.solbetor.beacons.interfaces.IBeaconScannerListener;
import com.solbetor.beacons.utils.FeatureUtils;

/**
 * Implements scanning mechanism commodity for the pre-Lollipop LE scan API
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BeaconScannerKitKat implements BluetoothAdapter.LeScanCallback, IBeaconScanner {
    private BluetoothAdapter adapter;
    private BluetoothCrashResolver crashResolver;
    private IBeaconScannerListener listener;

    /**
     * The listener must be stored before initBluetooth runs, because that method reaches the
     * service through it.
     */
    public BeaconScannerKitKat(IBeaconScannerListener listener) {
        this.listener = listener;
        initBluetooth();
        Log.d(getClass().getSimpleName(), "KitKat Scanning");
    }

    /**
     * Initializes bluetooth connection with the priorly instantiated service.
     */
    private void initBluetooth() {
        crashResolver = new BluetoothCrashResolver(listener.asService().getApplicationContext());
        crashResolver.start();

        BluetoothManager manager = getBluetoothManager(listener.asService());
        if (manager != null) {
            adapter = manager.getAdapter();
        }

        // With no manager or adapter the service stops itself, and later startScan and stopScan
        // calls skip the radio because adapter stays null.
        if (adapter == null) {
            listener.asService().stopSelf();
        }
    }

    /**
     * @see IBeaconScanner#startScan
     */
    @Override
    public void startScan(int phase) {
        // The phase argument is not used here. A scan starts only when the adapter exists and is
        // enabled, and a SecurityException stops the service.
        try {
            if (adapter != null && adapter.isEnabled()) {
                adapter.startLeScan(this);
            }
        } catch (SecurityException ex) {
            listener.asService().stopSelf();
        }
    }

    /**
     * @see IBeaconScanner#stopScan
     */
    @Override
    public void stopScan() {
        if (adapter != null) {
            adapter.stopLeScan(this);
        }
        // Clearing the listener's pending start and stop tasks before posting the next start
        // leaves one queued cycle, and it resets the service's scanning flag.
        listener.cancelScheduledScans();
        listener.rescheduleScan();
    }

    /**
     * @see IBeaconScanner#usesWifiWorkaround
     */
    @Override
    public boolean usesWifiWorkaround() {
        // True only on API 19 or lower while the network type is "wifi". The service then refuses
        // to start scans and raises the scan window to at least 1000 ms.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT &&
                FeatureUtils.getNetworkType(listener.asService().getApplication()).equals("wifi");
    }

    /**
     * Asks the scanner to process raw info and perform a callback on the listener {@link IBeaconScannerListener}.
     */
    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        crashResolver.notifyScan(bluetoothDevice, this);
        try {
            GbisBeacon beaconDetected = GbisBeaconFactory.createBeacon(bluetoothDevice, rssi, scanRecord);
            listener.onBeaconDetected(beaconDetected);

            // The 50 ms pause blocks the callback thread after each delivery. An interruption is
            // only printed.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a reference to an already instantiated bluetooth manager
     * given previous service
     * @param context application context
     * @return bluetooth manager instance
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothManager getBluetoothManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }
}
