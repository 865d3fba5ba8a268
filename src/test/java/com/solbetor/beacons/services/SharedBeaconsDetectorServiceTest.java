/*
 * Runs a SharedBeaconsDetectorService subclass under Robolectric's Bluetooth LE scanner shadow. It
 * checks the scan cycle, the filtering of beacons, teardown on destroy, and the self-stop when the
 * device lacks Bluetooth LE. TestService fixes the periods and windows, starts every cycle at the
 * current time, allows one UUID and records accepted beacons in a list. Scan results are injected
 * by calling the registered ScanCallback directly with records built by frame, and the main
 * looper's clock is advanced to move through cycles.
 */
package com.solbetor.beacons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solbetor.beacons.entities.GbisBeacon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedBeaconsDetectorServiceTest {
    /**
     * The only UUID the test service allows.
     */
    static final String ALLOWED = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

    /**
     * A nested class must be static for Robolectric to create it without an enclosing instance.
     */
    public static class TestService extends SharedBeaconsDetectorService {
        final List<GbisBeacon> accepted = new ArrayList<>();

        @Override public void onBeaconAccepted(GbisBeacon beacon) { accepted.add(beacon); }
        /**
         * With a 1000 ms period and a 4000 ms window, a scan is running after 5000 ms, gone 1000
         * ms later, and running again after another 5000 ms.
         */
        @Override protected int getActiveScanPeriod() { return 1000; }
        @Override protected int getIdleScanPeriod() { return 1000; }
        @Override protected int getActiveScanWindow() { return 4000; }
        @Override protected int getIdleScanWindow() { return 4000; }
        // Every cycle starts now, so each start is posted one whole interval (5000 ms) ahead.
        @Override protected long getCycleStartNanos() { return System.nanoTime(); }
        @Override protected boolean isForeground() { return true; }
        /**
         * A new list on each call, holding only ALLOWED.
         */
        @Override protected ArrayList<String> getAllowedUuids() { return new ArrayList<>(Arrays.asList(ALLOWED)); }
    }

    /** An iBeacon advertisement of the given UUID, major 1, minor 2, measured power -59. */
    private static byte[] frame(String uuid) {
        // A fixed byte layout with a 16-byte gap starting at index 9, which the loop below fills
        // from the UUID.
        byte[] f = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 2, -59};
        // Dashes are dropped so the UUID becomes 32 hex digits, read two at a time; for example,
        // E2 parses to 226 and is stored as byte -30.
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) {
            f[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return f;
    }

    private static ScanResult result(byte[] frame) {
        // Every result comes from one fixed device address, with RSSI -62 and timestamp 0.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(frame), -62, 0);
    }

    @Test
    public void scansInCyclesAndAcceptsOnlyAllowedBeacons() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this feature flag the service stops itself, as stopsItselfWithoutBluetoothLe
        // shows.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        TestService service = Robolectric.buildService(TestService.class).create().startCommand(0, 1).get();
        // 5000 ms of looper time reaches the first posted cycle start, after which a scan is
        // active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // isForeground returns true here, and the active scan uses SCAN_MODE_LOW_LATENCY.
        assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, scanner.getActiveScans().get(0).scanSettings().getScanMode());
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();
        // A frame with an unlisted UUID and a three-byte record without beacon data both leave
        // accepted unchanged; only the ALLOWED frame is added.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(frame("11111111-2222-3333-4444-555555555555")));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(new byte[]{2, 1, 6}));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(frame(ALLOWED)));

        assertEquals(1, service.accepted.size());
        GbisBeacon beacon = service.accepted.get(0);
        assertEquals(ALLOWED + ":1:2:-62", beacon.getUuid() + ":" + beacon.getMajor() + ":" + beacon.getMinor() + ":" + beacon.getRssi());
        // The accepted beacon keeps the result's RSSI of -62 and gets proximity 2.
        assertEquals(2, beacon.getProximity());

        // 1000 ms later the scan has stopped, and 5000 ms after that a new one is running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(scanner.getActiveScans().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(scanner.getActiveScans().isEmpty());
    }

    @Test
    public void firstCycleRunsOneScanAndDestroyEndsDetection() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ServiceController<TestService> controller = Robolectric.buildService(TestService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // Exactly one scan runs in the first cycle.
        assertEquals(1, scanner.getActiveScans().size());

        controller.destroy();
        // 20000 ms covers several 5000 ms intervals; after destroy no scan restarts and the
        // callback is unregistered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertTrue(scanner.getActiveScans().isEmpty());
        assertTrue(scanner.getScanCallbacks().isEmpty());
    }

    @Test
    public void stopsItselfWithoutBluetoothLe() {
        // No Bluetooth LE feature is set in this test, so create alone makes the service stop
        // itself.
        TestService service = Robolectric.buildService(TestService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void toggleServiceStartsAndStopsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // toggleService starts the given class when passed true and stops it when passed false,
        // and the shadow application records each intent.
        SharedBeaconsDetectorService.toggleService(TestService.class, true, app);
        assertEquals(TestService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        SharedBeaconsDetectorService.toggleService(TestService.class, false, app);
        assertEquals(TestService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
