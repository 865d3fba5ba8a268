package com.solbetor.beacons.entities;

import android.bluetooth.BluetoothDevice;

import java.util.Locale;

/**
 * Builds {@link GbisBeacon} instances from raw BLE advertisements.
 */
public class GbisBeaconFactory {

    private GbisBeaconFactory() {
    }

    /**
     * Parses an iBeacon advertisement: a manufacturer specific data structure
     * (length, 0xFF, 2 bytes of manufacturer id) whose data starts with 0x02 0x15,
     * followed by the 16 byte proximity UUID, major, minor and the measured power at 1 m.
     *
     * @param device     device that sent the advertisement
     * @param rssi       received signal strength
     * @param scanRecord raw advertisement bytes
     * @return the beacon, or null when the record holds no iBeacon data
     */
    public static GbisBeacon createBeacon(BluetoothDevice device, int rssi, byte[] scanRecord) {
        int i = 0;
        // Stops at a zero length byte, which ends the structures, and before index i + 26, the
        // measured power byte, would pass the end of the record.
        while (scanRecord != null && i + 26 < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            // An iBeacon structure is 26 bytes after its length byte: type 1, manufacturer id 2,
            // prefix 2, UUID 16, major 2, minor 2, power 1.
            if (length >= 26 && (scanRecord[i + 1] & 0xFF) == 0xFF &&
                    scanRecord[i + 4] == 0x02 && scanRecord[i + 5] == 0x15) {
                // Kept signed, so a byte 0xC5 reads as -59.
                int txPower = scanRecord[i + 26];
                double distance = computeDistance(rssi, txPower);
                return new GbisBeacon(readUuid(scanRecord, i + 6),
                        readUnsignedShort(scanRecord, i + 22),
                        readUnsignedShort(scanRecord, i + 24),
                        rssi,
                        computeProximity(distance),
                        distance);
            }
            // Skips the length byte and the structure it counts.
            i += length + 1;
        }
        return null;
    }

    /**
     * Reads 16 bytes as an upper case 8-4-4-4-12 UUID.
     */
    private static String readUuid(byte[] bytes, int offset) {
        StringBuilder uuid = new StringBuilder();
        for (int j = 0; j < 16; j++) {
            if (j == 4 || j == 6 || j == 8 || j == 10) {
                uuid.append('-');
            }
            // Locale.US keeps the hex digits ASCII whatever the device language.
            uuid.append(String.format(Locale.US, "%02X", bytes[offset + j] & 0xFF));
        }
        return uuid.toString();
    }

    private static int readUnsignedShort(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    /**
     * Estimates the distance in meters from the signal strength and the measured power at 1 m.
     *
     * @return the distance, or -1 when either value is unknown (0)
     */
    private static double computeDistance(int rssi, int txPower) {
        if (rssi == 0 || txPower == 0) {
            return -1.0d;
        }
        // Both values are negative dBm. rssi -59 at txPower -59 gives ratio 1 and 0.89976 + 0.111
        // ≈ 1.01 m; rssi -50 gives ratio 0.847 and 0.847^10 ≈ 0.19 m.
        double ratio = rssi * 1.0d / txPower;
        if (ratio < 1.0d) {
            return Math.pow(ratio, 10);
        }
        return 0.89976d * Math.pow(ratio, 7.7095d) + 0.111d;
    }

    /**
     * Maps a distance to 1 (under 1 m), 2 (1 m to 2 m), 3 (2 m or more) or 0 (unknown).
     */
    private static int computeProximity(double distance) {
        if (distance < 0) {
            return 0;
        }
        return distance < 1.0d ? 1 : distance < 2.0d ? 2 : 3;
    }
}
