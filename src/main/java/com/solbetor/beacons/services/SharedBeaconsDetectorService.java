package com.solbetor.beacons.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.filters.BeaconFilterContainer;
import com.solbetor.beacons.interfaces.IBeaconScanner;
import com.solbetor.beacons.interfaces.IBeaconScannerListener;
import com.solbetor.beacons.scanners.BeaconScannerKitKat;
import com.solbetor.beacons.scanners.BeaconScannerLollipop;
import com.solbetor.beacons.utils.FeatureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A service used to start and manage a Bluetooth scan,
 * depending on the api version.
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class SharedBeaconsDetectorService extends Service implements IBeaconScannerListener {

    private boolean scanning;
    private IBeaconScanner scanner;
    private BeaconFilterContainer filterContainer;
    private Handler startHandler;
    private Handler stopHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // The KitKat scanner may call stopSelf during construction, before the handlers and filter
        // container exist.
        createScanner();
        startHandler = new Handler();
        stopHandler = new Handler();
        filterContainer = new BeaconFilterContainer(this, this);
        checkBluetoothSupport();
    }

    private void createScanner() {
        if (FeatureUtils.isLollipopOrNewer()) {
            scanner = new BeaconScannerLollipop(this);
        } else {
            scanner = new BeaconScannerKitKat(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops any running scan, cancels pending start and stop runnables and posts the next start.
        stopScanCycle();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the running scan and removes pending runnables so no scan start or stop fires after
        // destruction.
        scanner.stopScan();
        cancelScheduledScans();
        filterContainer.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Assert the device supports Bluetooth
     */
    private void checkBluetoothSupport() {
        if (!hasBluetoothLe(this)) {
            stopSelf();
        }
    }

    /**
     * Adds an instruction to the control queue by the
     * following scan scheduled time.
     */
    private void postNextScan() {
        try {
            if (startHandler != null && startScanRunnable != null) {
                // The delay aligns each start to the cycle computed from getCycleStartNanos. A
                // SecurityException stops the service.
                startHandler.postDelayed(startScanRunnable, computeNextDelay());
            }
        } catch (SecurityException ex) {
            stopSelf();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startScan(int phase) {
        // With a KitKat scanner on wifi, usesWifiWorkaround is true and no scan is started this
        // cycle.
        if (!scanning && //Checks if we are scanning ourselves
                //And if we aren't using wifi workaround with other instance of scanner
                !scanner.usesWifiWorkaround()) {
            Log.d("Starting scan", "scan");
            scanner.startScan(phase);
            scanning = true;
        }
    }

    /**
     * Clears pending instructions on the handlers used
     * and flags that the phase scanning is null
     */
    @Override
    public void cancelScheduledScans() {
        try {
            if (startHandler != null && startScanRunnable != null)
                startHandler.removeCallbacks(startScanRunnable);

            if (stopHandler != null && stopScanRunnable != null)
                stopHandler.removeCallbacks(stopScanRunnable);
        } catch (Exception e) {
            // ignored
        }

        scanning = false;
    }

    /**
     * Enqueues the instructions to stop the scan
     * and reschedule the next cycle.
     */
    private void stopScanCycle() {
        // Order: stop the hardware scan, clear pending runnables and the scanning flag, then post
        // the next start.
        scanner.stopScan();
        cancelScheduledScans();
        rescheduleScan();
    }

    /**
     * Schedules the next scan cycle.
     */
    @Override
    public void rescheduleScan() {
        postNextScan();
    }

    /**
     * Computes the next wait cycle to schedule for scanning in background.
     * Takes into account the current time, and cycle start time of
     * the current instance. The scan window is at least one second
     * when the scanner uses the wi-fi workaround.
     *
     * @return time in milliseconds to wait for next scan phase.
     */
    private int computeNextDelay() {
        //Device time
        long now = System.nanoTime();

        //Total scan period simplification
        int interval = getScanPeriod() + getScanWindow();

        //Device time relation with the start of the cycle
        long sinceStart = (now - getCycleStartNanos()) / 1000000L;
        // The delay reaches the next multiple of interval after the cycle start, from 1 ms up to
        // interval. Example: period 1000 and window 4000 give 5000; 12300 ms since start leaves
        // 2300, so the delay is 2700. interval must be positive, or the modulo throws
        // ArithmeticException.
        return interval - (int) (sinceStart % interval);
    }

    /**
     * Checks if the device supports Bluetooth LE
     *
     * @param context context used to get information about device
     * @return true if bluetooth is supported on this device
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean hasBluetoothLe(Context context) {
        boolean hasBluetooth = false;
        try {
            // Any RuntimeException from the package manager is treated as no BLE support.
            hasBluetooth = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        } catch (RuntimeException e) {
            // treated as unsupported
        }

        return hasBluetooth;
    }

    /**
     * This callback is to asserts if a just-discovered BLE
     * device is a valid one for us to process.
     * We assert the detected UUID is present in the list
     * of the proximity UUIDs we are trying to identify.
     *
     * @param beacon analyze UUID/Major/Minor from
     */
    protected boolean shouldAccept(GbisBeacon beacon) {
        return beacon != null &&
                isInAllowedList(beacon) &&
                isValidBeacon(beacon);
    }

    /**
     * Additional validation of detected devices; currently accepts every beacon.
     *
     * @param beacon beacon to test for validation
     */
    private boolean isValidBeacon(GbisBeacon beacon) {
        return true;
    }

    /**
     * Asserts if a just-discovered BLE is one that the implementor wants
     * to process, by the configured List {@link List<String>} of UUIDs.
     *
     * @param beacon beacon to check
     */
    private boolean isInAllowedList(GbisBeacon beacon) {
        List<String> uuids = getAllowedUuids();
        // The beacon UUID is upper-cased before lookup, so allowed entries must be upper case to
        // match. A null list rejects every beacon.
        return uuids != null &&
                uuids.contains(beacon.getUuid().toUpperCase());
    }

    private int getScanPhase() {
        // Phase 1 selects low-latency mode in the Lollipop scanner, and phase 2 low-power mode.
        return isForeground() ?
                1 :
                2;
    }

    private int getScanPeriod() {
        return isForeground() ?
                getActiveScanPeriod() :
                getIdleScanPeriod();
    }

    private int getScanWindow() {
        int timeWindow = isForeground() ?
                getActiveScanWindow() :
                getIdleScanWindow();

        // Under the wifi workaround the window is at least 1000 ms: 400 becomes 1000, 1500 stays
        // 1500.
        return scanner.usesWifiWorkaround() ?
                Math.max(timeWindow, 1000) :
                timeWindow;
    }

    @Override
    public Service asService() {
        return this;
    }

    @Override
    public void onScanDone() {
        Log.d(getClass().getSimpleName(), "Done Scanning");
    }

    /**
     * Handles each processed beacon when just passing the
     * Scanner condition check.
     *
     * @param beacon beacon that has been detected
     */
    @Override
    public void onBeaconDetected(GbisBeacon beacon) {
        // A null beacon is only skipped for logging here; shouldAccept also rejects it.
        if(beacon != null)Log.d("Beacon Detected",beacon.getUuid());
        if (shouldAccept(beacon)) {
            filterContainer.process(beacon);
        }
    }

    /**
     * Subclass accepted beacon
     * @param beacon beacon accepted
     */
    public abstract void onBeaconAccepted(GbisBeacon beacon);

    /**
     * Returns the preferred size of the active scan,
     * where the client is used (screen on, foreground app and so on).
     * This defines the period when scanning starts.
     */
    protected abstract int getActiveScanPeriod();

    /**
     * Returns the companion instance preference for scan period
     * when in background mode.
     *
     * @return scan period for background scanning
     */
    protected abstract int getIdleScanPeriod();

    /**
     * Returns the preferred size of the active scan,
     * where the client is used (screen on, foreground app and so on).
     * This defines the period when scanning remains inactive.
     */
    protected abstract int getActiveScanWindow();

    /**
     * Gets the idle scan window.
     *
     * @return scan window on background mode
     */
    protected abstract int getIdleScanWindow();

    /**
     * Returns the nanoseconds representing the
     * time when the last cycle started
     */
    protected abstract long getCycleStartNanos();

    /**
     * Gets if the service should be scanning in foreground or not
     *
     * @return true if service should be scanning in foreground / false if not
     */
    protected abstract boolean isForeground();


    /**
     * Returns the proximity UUIDs to accept
     *
     * @return the list of accepted UUIDs
     */
    protected abstract ArrayList<String> getAllowedUuids();

    /**
     * Starts or stops the given service class based on a
     * Boolean flag.
     * Only available for min 4.4
     */
    public static void toggleService(Class serviceClass, boolean serviceOn, Context context) {
        // Below KitKat this does nothing: the service is neither started nor stopped.
        if (FeatureUtils.isKitKatOrNewer()) {
            Intent service = new Intent(context, serviceClass);
            if (serviceOn) {
                context.startService(service);
            } else {
                context.stopService(service);
            }
        }
    }

    /**
     * Set at construction, so the non-null checks in postNextScan and cancelScheduledScans always
     * pass.
     */
    private final Runnable startScanRunnable = new Runnable() {
        @Override
        public void run() {
            startScan(getScanPhase());
            // The scan runs for getScanPeriod ms. The stop runnable then reschedules, and
            // computeNextDelay places the next start.
            stopHandler.postDelayed(stopScanRunnable, getScanPeriod());
        }
    };

    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            stopScanCycle();
        }
    };
}
